// Stand-in for the progressactivity library's com.vlonjatg.progressactivity.ProgressRelativeLayout: a RelativeLayout
// that switches between its own children (content) and a state view it makes in code (loading, empty or error).
package com.vlonjatg.progressactivity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ProgressRelativeLayout extends RelativeLayout {

    private LinearLayout stateView;
    private final List<View> hiddenContent = new ArrayList<>();

    /**
     * The AttributeSet only reaches RelativeLayout. The library's own styling attributes for the
     * state views are not read, so the loading, empty and error views built below keep default
     * looks.
     */
    public ProgressRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows again the children that the last state hid.
     */
    public void showContent() {
        if (stateView != null) {
            removeView(stateView);
            stateView = null;
        }
        for (View child : hiddenContent) {
            child.setVisibility(VISIBLE);
        }
        hiddenContent.clear();
    }

    public void showLoading() {
        LinearLayout view = replaceState();
        view.addView(new ProgressBar(getContext()));
    }

    public void showEmpty(int iconRes, String title, String description) {
        showEmpty(iconRes != 0 ? getContext().getDrawable(iconRes) : null, title, description);
    }

    public void showEmpty(Drawable icon, String title, String description) {
        addMessage(replaceState(), icon, title, description);
    }

    public void showError(int iconRes, String title, String description, String buttonText, View.OnClickListener onClick) {
        LinearLayout view = replaceState();
        addMessage(view, iconRes != 0 ? getContext().getDrawable(iconRes) : null, title, description);
        Button button = new Button(getContext());
        button.setText(buttonText);
        button.setOnClickListener(onClick);
        view.addView(button);
    }

    // Hides the visible content children and puts a new, empty state view in the middle.
    private LinearLayout replaceState() {
        if (stateView != null) {
            removeView(stateView);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.setVisibility(GONE);
                hiddenContent.add(child);
            }
        }
        stateView = new LinearLayout(getContext());
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(stateView, params);
        return stateView;
    }

    private void addMessage(LinearLayout view, Drawable icon, String title, String description) {
        if (icon != null) {
            ImageView image = new ImageView(getContext());
            image.setImageDrawable(icon);
            view.addView(image);
        }
        for (String text : new String[] {title, description}) {
            if (text != null) {
                TextView textView = new TextView(getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setText(text);
                view.addView(textView);
            }
        }
    }
}

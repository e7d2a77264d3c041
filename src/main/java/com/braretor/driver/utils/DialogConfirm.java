/*
 * Shows a general yes/no dialog built from the title, message, button labels and an optional color
 * for the positive button, all given when it is created. An empty title, message or negative label
 * hides that view. Color 0 falls back to colorAccent, and a missing negative listener becomes a
 * plain dismiss. The dialog is shown with Mtd.showAlert, which is why the default negative action
 * closes it with Mtd.dismissAlert.
 */
package com.braretor.driver.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.braretor.driver.R;
import com.braretor.driver.global.Mtd;

public class DialogConfirm {

    private Activity mActivity;
    private String mTitle;
    private String mMessage;
    private String mPositive;
    private String mNegative;
    private int mPositiveColorRes;

    /**
     * Uses 0 as the color, which show() turns into colorAccent.
     */
    public static DialogConfirm newInstance(String title, String message,
                                            String positive, String negative,
                                            Activity activity) {
        return new DialogConfirm(title, message, positive, negative, 0, activity);
    }

    public static DialogConfirm newInstance(String title, String message,
                                            String positive, String negative,
                                            int colorRes, Activity activity) {
        return new DialogConfirm(title, message, positive, negative, colorRes, activity);
    }

    public DialogConfirm(String title, String message,
                         String positive, String negative, int colorRes,
                         Activity activity) {
        mActivity = activity;
        mTitle = title;
        mMessage = message;
        mPositive = positive;
        mNegative = negative;
        mPositiveColorRes = colorRes;
    }

    /**
     * The positive listener is set as given and nothing here closes the dialog on its own. A
     * positive handler that should close the dialog must call Mtd.dismissAlert itself.
     */
    public void show(View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setCancelable(false);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_confirm, null);
        builder.setView(view);
        TextView txtTitle = view.findViewById(R.id.dialogConfirm_txt_title);
        TextView txtMessage = view.findViewById(R.id.dialogConfirm_txt_message);
        CardView crdPositive = view.findViewById(R.id.dialogConfirm_crd_positive);
        TextView txtPositive = view.findViewById(R.id.dialogConfirm_txt_positive);
        TextView txtNegative = view.findViewById(R.id.dialogConfirm_txt_negative);

        if (!TextUtils.isEmpty(mTitle)) {
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(mTitle);
        } else {
            txtTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mMessage)) {
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText(mMessage);
        } else {
            txtMessage.setVisibility(View.GONE);
        }

        // The positive button is always visible, even with an empty label; only the title, the
        // message and the negative button can be hidden.
        txtPositive.setText(mPositive);
        txtPositive.setOnClickListener(positiveListener);
        // 0 is never a valid color resource id, so it serves as the marker for the default color.
        crdPositive.setCardBackgroundColor(ContextCompat.getColor(mActivity,
                mPositiveColorRes == 0 ? R.color.colorAccent : mPositiveColorRes));

        if (!TextUtils.isEmpty(mNegative)) {
            txtNegative.setVisibility(View.VISIBLE);
            txtNegative.setText(mNegative);
            // A null listener is replaced with one that only dismisses the dialog, so the negative
            // button always does something when it is shown.
            txtNegative.setOnClickListener(negativeListener == null ? new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Mtd.dismissAlert();
                }
            } : negativeListener);
        } else {
            txtNegative.setVisibility(View.GONE);
        }

        Mtd.showAlert(builder);
    }
}

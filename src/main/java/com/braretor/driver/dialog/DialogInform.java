/*
 * Builds and shows a cancelable information dialog with an optional title, message and icon, and
 * one positive button that closes it. A null title, message or icon hides that view. An empty
 * title or a zero icon falls back to default text or a default drawable, and the button color
 * defaults to the accent color. apiResponse wraps this for API results: it hides the loading
 * indicator and titles the dialog as a failure or a success.
 */
package com.braretor.driver.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.braretor.driver.R;
import com.braretor.driver.global.Mtd;

public class DialogInform {
    private final String mTitle, mMessage;
    private final Integer mIcon, mPositiveBtnColorRes;
    /**
     * Set by show and read by the button handler to dismiss the dialog.
     */
    private AlertDialog mAlert;
    private final Context mContext;


    public static DialogInform newInstance(String title, String message, Activity activity) {
        // Title and message only: no icon and the default button color.
        return new DialogInform(title, message, null, null, activity);
    }

    public static DialogInform newInstance(String title, String message, Integer icon, Integer positiveBtnColorRes, Context context) {
        return new DialogInform(title, message, icon, positiveBtnColorRes, context);
    }

    public DialogInform(String title, String message, Integer icon, Integer positiveBtnColorRes, Context context) {
        mTitle = title;
        mMessage = message;
        mIcon = icon;
        mPositiveBtnColorRes = positiveBtnColorRes;
        mContext = context;
    }

    public void show() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(true);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_inform, null);
        builder.setView(view);
        mAlert = builder.create();

        // VARIABLES
        TextView txtTitle = view.findViewById(R.id.dialogInform_txt_title);
        TextView txtMessage = view.findViewById(R.id.dialogInform_txt_message);
        ImageView imgIcon = view.findViewById(R.id.dialogInform_img_icon);
        TextView txtPositive = view.findViewById(R.id.dialogInform_txt_positive);
        CardView crdPositive = view.findViewById(R.id.dialogInform_crd_positive);

        // DO
        if (mTitle != null) {
            // A null title hides the view, but an empty string shows the attention text instead.
            txtTitle.setText(!TextUtils.isEmpty(mTitle) ? mTitle : mContext.getString(R.string.attention));
        } else {
            txtTitle.setVisibility(View.GONE);
        }

        if (mMessage != null) {
            txtMessage.setText(mMessage);
        } else {
            txtMessage.setVisibility(View.GONE);
        }

        if (mIcon != null) {
            imgIcon.setVisibility(View.VISIBLE);
            // Zero picks the default done drawable; any other value is used as a drawable id.
            int ico = mIcon != 0 ? mIcon : R.drawable.done_1_color_512px;
            imgIcon.setImageResource(ico);
        } else {
            imgIcon.setVisibility(View.GONE);
        }

        // The value is a color resource id, resolved to an actual color through ContextCompat.
        int theColor = mPositiveBtnColorRes != null ? mPositiveBtnColorRes : R.color.colorAccent;
        crdPositive.setCardBackgroundColor(ContextCompat.getColor(mContext, theColor));

        // CLOSE
        txtPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlert.dismiss();
            }
        });

        mAlert.show();
    }

    public static void apiResponse(boolean anErrorHasOccurred, boolean apiResponseIsOK, String message, Context context) {
        // Loading is dismissed first so the indicator is gone when the result dialog appears.
        Mtd.dismissLoading();
        String status;
        // It reads as failure if an error occurred or the response was not OK, so no error with a
        // non-OK response is still a failure; the message is shown as is under that status.
        if (anErrorHasOccurred || !apiResponseIsOK) {
            status = context.getString(R.string.onFailure);
        }else {
            status = context.getString(R.string.done_successfully);
        }
        DialogInform.newInstance(status, message, null, null, context).show();
    }
}

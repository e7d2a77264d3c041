/*
 * Shows a cancelable success dialog built from the dialog_success layout. The message comes from a
 * string or a string resource, and its OK text dismisses the dialog. Showing and dismissing both
 * go through Mtd, so show() hands the built dialog to Mtd.showAlert instead of showing it
 * directly.
 */
package com.braretor.driver.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.braretor.driver.R;
import com.braretor.driver.global.Mtd;

public class SuccessDialogHP {
    private String mMessage;
    private Context mContext;

    public SuccessDialogHP(String message, Context context) {
        mMessage = message;
        mContext = context;
    }

    /**
     * The resource is resolved here, at construction time, so the context must already be usable
     * when the object is created.
     */
    public SuccessDialogHP(int message, Context context) {
        mContext = context;
        mMessage = mContext.getString(message);
    }


    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(true);

        View alert = LayoutInflater.from(mContext).inflate(R.layout.dialog_success, null);
        // inside the alert components
        TextView message = alert.findViewById(R.id.dialogDone_txt_message);
        TextView done = alert.findViewById(R.id.dialogDone_txt_ok);
        // set message
        message.setText(mMessage);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal goes through Mtd rather than a local dialog reference, which keeps it
                // tied to whatever Mtd.showAlert is currently showing.
                Mtd.dismissAlert();
            }
        });


        builder.setView(alert);
        Mtd.showAlert(builder);
    }
}

/*
 * Shows a one-button confirmation dialog whose message comes from a string resource. It is built
 * from the dialog_success layout, and it is shown and dismissed through DriverUtils rather than by
 * keeping the AlertDialog.
 */
package app.delivery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.driver.util.DriverUtils;

import com.braretor.driver.R;

public class SuccessDialog {

    private String message;
    private Context context;

    public SuccessDialog(int message, Context context) {
        this.context = context;
        // The resource id is resolved here, so the context must be valid when the object is
        // created.
        this.message = context.getString(message);
    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Cancelable, so the back button also closes it, besides the OK text.
        builder.setCancelable(true);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_success, null);
        TextView txtMsg = view.findViewById(R.id.dialogDone_txt_message);
        TextView txtOk = view.findViewById(R.id.dialogDone_txt_ok);

        txtMsg.setText(message);
        txtOk.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog through DriverUtils, which also received the builder in
                // showDialog below.
                DriverUtils.dismissPrimaryDialog();
            }
        });

        builder.setView(view);
        DriverUtils.showDialog(builder);
    }
}

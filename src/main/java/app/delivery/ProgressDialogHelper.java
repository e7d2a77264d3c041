/*
 * Shows a non-cancelable, transparent progress dialog stored in the shared static
 * DialogState.secondaryDialog, first closing whatever dialog that field holds. Exceptions from
 * dismissing, creating or showing are caught, and a failure to show is ignored.
 */
package app.delivery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.driver.util.DialogState;

import com.braretor.driver.R;

public class ProgressDialogHelper {

    private Context context;

    public ProgressDialogHelper(Context context) {
        this.context = context;
    }

    public void showProgress() {
        AlertDialog.Builder adb = new AlertDialog.Builder(context, R.style.DialogTransparent);
        adb.setCancelable(false);
        View dv = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        adb.setView(dv);
        showDialog(adb);
    }

    private void dismissDialog() {
        if (DialogState.secondaryDialog != null) {
            try {
                DialogState.secondaryDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * dismissDialog closes the old dialog but leaves the field set; the block below dismisses it
     * again and clears the field before the new one is stored.
     */
    private void showDialog(AlertDialog.Builder adb) {
        dismissDialog();
        if (DialogState.secondaryDialog != null) {
            try {
                DialogState.secondaryDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            DialogState.secondaryDialog = null;
        }
        try {
            // If create throws, the field stays null and show below throws NullPointerException,
            // which the empty catch swallows.
            DialogState.secondaryDialog = adb.create();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
        try {
            DialogState.secondaryDialog.show();
        } catch (Exception ex) {
        }
    }
}

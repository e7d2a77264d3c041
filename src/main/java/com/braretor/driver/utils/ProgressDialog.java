/*
 * Shows a blocking loading dialog with the transparent dialog style and the dialog_progress
 * layout. The dialog lives in the shared static Var.mAlertLoading, so showing a new one first
 * dismisses whatever dialog is held there. Exceptions from dismiss, create and show are caught and
 * do not reach the caller.
 */
package com.braretor.driver.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.braretor.driver.R;
import com.braretor.driver.global.Var;

public class ProgressDialog {
    private Context mContext;

    public ProgressDialog(Context context){
        mContext=context;
    }

    public void show(){

        AlertDialog.Builder ad= new AlertDialog.Builder(mContext, R.style.DialogTransparent);
        // Not cancelable, so the dialog closes only through a dismiss call on Var.mAlertLoading.
        ad.setCancelable(false);
        View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_progress, null);
        ad.setView(layout);
        showLoading(ad);
    }

    private void showLoading(final AlertDialog.Builder ad) {

        dismissLoading();

        if (Var.mAlertLoading != null) {
            try {
                Var.mAlertLoading.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Var.mAlertLoading = null;
        }

        try {
            Var.mAlertLoading = ad.create();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // If create threw, Var.mAlertLoading is null and show throws here, which the empty catch
        // absorbs.
        try {
            Var.mAlertLoading.show();
        } catch (Exception e) {
        }

    }

    private void dismissLoading() {
        if (Var.mAlertLoading != null) {
            try {
                Var.mAlertLoading.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

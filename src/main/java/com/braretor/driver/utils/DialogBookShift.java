/*
 * Shows the details of a driver shift (day, date, duration and area) in a dialog the user cannot
 * cancel, with a Book button and a Cancel button. Book closes the dialog, shows a loading
 * indicator and calls APIs.bookShift with the current driver's id and the shift id. When the
 * result comes back, the caller's listener is called only on success, and an info dialog shows
 * either the success message or the failure message.
 */
package com.braretor.driver.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.braretor.driver.R;
import com.braretor.driver.apis.APIs;
import com.braretor.driver.dialog.DialogInform;
import com.braretor.driver.fbmodel.DriverShift;
import com.braretor.driver.global.Mtd;
import com.vlonjatg.progressactivity.ProgressFrameLayout;

public class DialogBookShift {

    private DriverShift mShift;
    private Holder mHolder;
    private AlertDialog mAlert;
    private Activity mActivity;
    /**
     * Set by show() and called only when a booking succeeds, so callers learn nothing through it
     * about failures.
     */
    private APIs.DoApiListener mListener;

    public DialogBookShift(DriverShift shift, Activity activity) {
        mShift = shift;
        mActivity = activity;
    }

    /**
     * mAlert is created at the end of this method, before it is shown, so the button handlers,
     * which can only fire once the dialog is visible, always find it set.
     */
    public void show(APIs.DoApiListener listener) {
        mListener = listener;
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setCancelable(false);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_book_shift, null);
        builder.setView(view);
        mHolder = new Holder(view);
        // The day of the week and the date are joined with one space. For example, "Monday" and
        // "12/03" show as "Monday 12/03".
        mHolder.txtDate.setText(mShift.display.dayOfWeek + " " + mShift.display.date);
        mHolder.txtDuration.setText(mShift.display.duration);
        mHolder.txtArea.setText(mShift.display.areaName);
        mHolder.crdBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlert.dismiss();
                Mtd.showLoading(mActivity);
                APIs.bookShift(Auth.getDriverID(), mShift.getId(), new APIs.DoApiListener() {
                    @Override
                    public void onListened(boolean isFailure, boolean isSuccess, String message) {
                        Mtd.dismissLoading();
                        // Both flags must agree: isFailure false and isSuccess true. Any other
                        // pair, such as false and false, counts as a failure and shows the server
                        // message in the error dialog.
                        if (!isFailure && isSuccess) {
                            mListener.onListened(isFailure, isSuccess, message);
                            // The server marks line breaks with "//", so a message like
                            // "Booked//Arrive early" is shown on two lines. The failure branch
                            // shows its message unchanged.
                            DialogInform.newInstance(mActivity.getString(R.string.booked_successfully), message.replaceAll("//", "\n"),
                                    R.drawable.done_black_512px, R.color.shift_color, mActivity).show();
                        } else {
                            DialogInform.newInstance(mActivity.getString(R.string.operation_failed), message,
                                    R.drawable.error_color_250, null, mActivity).show();
                        }
                    }
                });
            }
        });
        mHolder.txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlert.dismiss();
            }
        });
        mAlert = builder.create();
        mAlert.show();
    }

    /**
     * Looks up each view of the inflated layout once, so that show() can fill them in and wire
     * them up.
     */
    private class Holder {

        public ProgressFrameLayout root;
        public TextView txtDate;
        public TextView txtDuration;
        public TextView txtArea;
        public CardView crdBook;
        public TextView txtCancel;

        public Holder(View view) {
            root = view.findViewById(R.id.dialogBookShift_pFrm_root);
            txtDate = view.findViewById(R.id.dialogBookShift_txt_date);
            txtDuration = view.findViewById(R.id.dialogBookShift_txt_duration);
            txtArea = view.findViewById(R.id.dialogBookShift_txt_area);
            crdBook = view.findViewById(R.id.dialogBookShift_crd_book);
            txtCancel = view.findViewById(R.id.dialogBookShift_txt_cancel);
        }
    }
}

/*
 * Shows a dialog where the user picks a duration from a spinner to request either a break or a
 * shift extension, and passes the choice to a Listener as a string of minutes. The dialog type
 * chosen at construction drives three things that must stay in step: the title and positive label,
 * the spinner entries, and the position-to-minutes table in the selection handler. show inflates
 * the layout, fills the spinner and wires both buttons. It then creates and shows the AlertDialog
 * held in the public mDialog field.
 */
package com.braretor.driver.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.braretor.driver.R;

import java.util.ArrayList;
import java.util.List;

public class DialogRequestShift {

    public interface Listener{
        void onRequested(String duration);
    }

    /**
     * A null type matches neither branch in show, which leaves the title and positive label empty
     * and the spinner with no entries.
     */
    public enum STATES_DialogType{
        requestBreak,
        requestExtend
    }

    private STATES_DialogType mDialogType;
    private Activity mActivity;
    private Spinner mSpinner;
    /**
     * Public so callers can close the dialog. It is assigned only at the end of show, so it is
     * null before the first show.
     */
    public AlertDialog mDialog;
    private Listener mListener;
    /**
     * Minutes as a string, set only by the spinner's selection handler; it stays null until that
     * handler has run.
     */
    private String mSelectedDuration;
    private TextView mTxtTitle;


    public DialogRequestShift(STATES_DialogType dialogType, Activity activity) {
        mDialogType = dialogType;
        mActivity = activity;
    }

    public void show(Listener listener){
        mListener = listener;
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setCancelable(true);

        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_request_break,null);
        builder.setView(view);

        mTxtTitle = view.findViewById(R.id.dialogRequestBreak_txt_title);
        String title;
        if (mDialogType == STATES_DialogType.requestBreak){
            title = mActivity.getString(R.string.request_break);
        }
        else if (mDialogType == STATES_DialogType.requestExtend){
            title = mActivity.getString(R.string.request_extend);
        }
        else {
            title = "";
        }
        mTxtTitle.setText(title);

        mSpinner = view.findViewById(R.id.dialogRequestBreak_spinner_duration);
        // The entry order here is the contract for the switch in onItemSelected: position i of
        // this list must map to its minutes there. Adding or reordering an entry therefore needs
        // the matching change below.
        List<String> list = new ArrayList<>();

        if (mDialogType == STATES_DialogType.requestBreak){
            list.add(mActivity.getString(R.string._15_minutes));
            list.add(mActivity.getString(R.string._30_minutes));
            list.add(mActivity.getString(R.string._45_minutes));
            list.add(mActivity.getString(R.string._1_hour));
            list.add(mActivity.getString(R.string._1_half_hours));
            list.add(mActivity.getString(R.string._2_hours));
            list.add(mActivity.getString(R.string._3_hours));
            list.add(mActivity.getString(R.string._until_end_of_day));
        }
        else if (mDialogType == STATES_DialogType.requestExtend){
            list.add(mActivity.getString(R.string._30_minutes));
            list.add(mActivity.getString(R.string._1_hour));
            list.add(mActivity.getString(R.string._1_half_hours));
            list.add(mActivity.getString(R.string._2_hours));
            list.add(mActivity.getString(R.string._2_half_hours));
            list.add(mActivity.getString(R.string._3_hours));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(mActivity,android.R.layout.simple_spinner_item,list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Example: a break request with the fourth entry (position 3, one hour) sets "60".
                // The last break entry, until end of day, sets "0" rather than a length.
                if (mDialogType == STATES_DialogType.requestBreak){
                    switch (position){
                        case 0:
                            mSelectedDuration = "15";
                            break;

                        case 1:
                            mSelectedDuration = "30";
                            break;

                        case 2:
                            mSelectedDuration = "45";
                            break;

                        case 3:
                            mSelectedDuration = "60";
                            break;

                        case 4:
                            mSelectedDuration = "90";
                            break;

                        case 5:
                            mSelectedDuration = "120";
                            break;

                        case 6:
                            mSelectedDuration = "180";
                            break;

                        case 7:
                            mSelectedDuration = "0";
                            break;
                    }
                }
                else if (mDialogType == STATES_DialogType.requestExtend){
                    // The extension table runs in half-hour steps from 30 to 180 minutes, with no
                    // 45-minute or until-end-of-day entry. Position 4, two and a half hours,
                    // yields "150".
                    switch (position){
                        case 0:
                            mSelectedDuration = "30";
                            break;
                        case 1:
                            mSelectedDuration = "60";
                            break;
                        case 2:
                            mSelectedDuration = "90";
                            break;
                        case 3:
                            mSelectedDuration = "120";
                            break;
                        case 4:
                            mSelectedDuration = "150";
                            break;
                        case 5:
                            mSelectedDuration = "180";
                            break;

                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        String positiveString = "";
        TextView mTxtPositive = view.findViewById(R.id.dialogRequestBreak_txt_positive);
        if (mDialogType == STATES_DialogType.requestBreak){
            positiveString = mActivity.getString(R.string.request_break);
        }
        else if (mDialogType == STATES_DialogType.requestExtend){
            positiveString = mActivity.getString(R.string.request_extend);
        }
        mTxtPositive.setText(positiveString);
        // Only reports the current mSelectedDuration. The dialog stays open, so closing it after a
        // request is left to the caller through mDialog.
        mTxtPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onRequested(mSelectedDuration);
            }
        });

        TextView mTxtNegative = view.findViewById(R.id.dialogRequestBreak_txt_negative);
        // This click can only happen once the dialog is showing, by which time mDialog has been
        // assigned below.
        mTxtNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog = builder.create();
        mDialog.show();
    }
}

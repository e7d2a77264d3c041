/*
 * Shows a non-cancelable checklist dialog that gates the driver on four regulation checkboxes plus
 * an agreement checkbox, then reports acceptance to the listener. Each regulation box calls
 * checkRegulations, which unticks the agreement box and enables it only while all four are ticked.
 * Ticking the agreement writes a new agreement record for the current driver in a Firestore batch.
 * On success, if all four are still ticked, the listener is notified, the alert is dismissed and a
 * closing sound plays. The checkbox fields are assigned in run, so the listeners and
 * checkRegulations depend on run having inflated the view first.
 */
package com.braretor.driver.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.WriteBatch;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.DriverRegulationsAgreement;
import com.braretor.driver.global.Mtd;
import com.braretor.driver.interf.DriverRegulationListener;

public class DriverRegulationsHP {

    private Context mContext;
    private DriverRegulationListener mListener;
    private CheckBox mBoxUniform, mBoxBag, mBoxCleanCar, mBoxMask, mBoxAgreement;

    public DriverRegulationsHP(Context context,DriverRegulationListener listener) {

        mContext = context;
        mListener = listener;
    }

    public void run() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // Back presses and outside touches cannot dismiss the dialog, so it stays open until the
        // agreement succeeds.
        builder.setCancelable(false);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_driver_regulations, null);
        builder.setView(view);

        mBoxUniform = view.findViewById(R.id.dialogDriverRegulations_checkBox_uniform);
        mBoxBag = view.findViewById(R.id.dialogDriverRegulations_checkBox_bag);
        mBoxCleanCar = view.findViewById(R.id.dialogDriverRegulations_checkBox_cleanCar);
        mBoxMask = view.findViewById(R.id.dialogDriverRegulations_checkBox_mask);
        mBoxAgreement = view.findViewById(R.id.dialogDriverRegulations_checkBox_agreement);

        // Any change to one of the four boxes resets the agreement, so untoggling a regulation
        // after agreeing forces the driver to tick the agreement again.
        mBoxUniform.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                checkRegulations();
            }
        });

        mBoxBag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                checkRegulations();
            }
        });

        mBoxCleanCar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                checkRegulations();
            }
        });

        mBoxMask.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                checkRegulations();
            }
        });

        mBoxAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Unticking, including the setChecked(false) from checkRegulations, skips the
                // write entirely, so only a tick starts the batch.
                if (isChecked) {

                    Mtd.showLoading(mContext);

                    DriverRegulationsAgreement agreement = new DriverRegulationsAgreement();
                    agreement.setDriverId(Auth.getDriverID());

                    WriteBatch batch = Mtd.batch();
                    batch.set(Mtd.fs().collection("DriverRegulationsAgreement").document(), agreement);
                    batch.commit().addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {

                            // The write finishes asynchronously, so the four boxes are read again
                            // here; if one was unticked in the meantime the record is still saved
                            // but the dialog stays open.
                            if(
                                mBoxUniform.isChecked() &&
                                mBoxBag.isChecked() &&
                                mBoxCleanCar.isChecked() &&
                                mBoxMask.isChecked()
                            ) {

                                mListener.onAccept();
                                Mtd.dismissAlert();

                                playSound(R.raw.driver_regulations_sound_hide);
                            }

                            // Runs in both branches, so the loading indicator is hidden whether or
                            // not the dialog closes.
                            Mtd.dismissLoading();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {

                            // The agreement box stays ticked after a failure, so retrying means
                            // unticking and ticking it again, or changing a regulation box.
                            Mtd.dismissLoading();
                            Mtd.toast(e.getMessage(),mContext);
                        }
                    });
                }
            }
        });

        Mtd.showAlert(builder);

        playSound(R.raw.driver_regulations_sound_show);
    }

    // The player releases itself once the sound has played.
    private void playSound(int sound) {
        MediaPlayer player = MediaPlayer.create(mContext, sound);
        // Each call creates its own player, so the show and hide sounds can overlap without
        // sharing state.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }

    private void checkRegulations() {

        // Both branches untick the agreement, so it can never remain ticked across a regulation
        // change; only its enabled state depends on whether all four are ticked.
        if (
                mBoxUniform.isChecked() &&
                mBoxBag.isChecked() &&
                mBoxCleanCar.isChecked() &&
                mBoxMask.isChecked()
        ) {
            mBoxAgreement.setChecked(false);
            mBoxAgreement.setEnabled(true);
        } else {
            mBoxAgreement.setChecked(false);
            mBoxAgreement.setEnabled(false);
        }
    }
}

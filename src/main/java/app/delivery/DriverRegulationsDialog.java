/*
 * Shows a dialog that cannot be cancelled, with four rule checkboxes and one agreement checkbox,
 * and records the driver's agreement in Firestore. The agreement box is enabled only while all
 * four rules are ticked. Ticking it writes a DriverRegulationsAgreement document for the current
 * user through a write batch. If the write succeeds and the rules are still all ticked, the
 * callback fires, the dialog helper dismisses the primary dialog and a closing sound plays.
 * showDialog binds the checkbox fields, so it must run before any listener can fire.
 */
package app.delivery;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import app.driver.util.DriverUtils;
import callbacks.AgreementCallback;
import com.google.firebase.firestore.WriteBatch;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.DriverRegulationsAgreement;

public class DriverRegulationsDialog {
    /**
     * Used to inflate the layout, show the progress dialog and toasts, and create the sound
     * players.
     */
    private Context context;
    /**
     * Notified through onAgreed only after the agreement write succeeds with all four rules still
     * ticked.
     */
    private AgreementCallback callback;
    /**
     * Bound from the inflated layout in showDialog and null until then, so updateAgreementState
     * must not run earlier.
     */
    private CheckBox uniformCheckBox, bagCheckBox, cleanCarCheckBox, maskCheckBox, agreementCheckBox;

    public DriverRegulationsDialog(Context context, AgreementCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    // The agreement box is reset and only enabled once every rule has been confirmed
    private void updateAgreementState() {
        // Both branches uncheck the agreement box, so any change to a rule revokes an agreement
        // already given. That setChecked(false) reaches the agreement listener with isChecked
        // false, which writes nothing.
        if (uniformCheckBox.isChecked() && bagCheckBox.isChecked() && cleanCarCheckBox.isChecked() && maskCheckBox.isChecked()) {
            agreementCheckBox.setChecked(false);
            agreementCheckBox.setEnabled(true);
        } else {
            agreementCheckBox.setChecked(false);
            agreementCheckBox.setEnabled(false);
        }
    }

    public void showDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Back press and taps outside cannot close the dialog.
        builder.setCancelable(false);
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_driver_regulations, null);
        builder.setView(dialogView);
        uniformCheckBox = dialogView.findViewById(R.id.dialogDriverRegulations_checkBox_uniform);
        bagCheckBox = dialogView.findViewById(R.id.dialogDriverRegulations_checkBox_bag);
        cleanCarCheckBox = dialogView.findViewById(R.id.dialogDriverRegulations_checkBox_cleanCar);
        maskCheckBox = dialogView.findViewById(R.id.dialogDriverRegulations_checkBox_mask);
        agreementCheckBox = dialogView.findViewById(R.id.dialogDriverRegulations_checkBox_agreement);

        uniformCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateAgreementState();
            }
        });

        bagCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateAgreementState();
            }
        });

        cleanCarCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateAgreementState();
            }
        });

        maskCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateAgreementState();
            }
        });

        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the change to checked starts a write; unchecking is ignored, including the
                // reset done by updateAgreementState.
                if (isChecked) {
                    DriverUtils.showProgressDialog(context);
                    DriverRegulationsAgreement agreement = new DriverRegulationsAgreement();
                    agreement.setDriverId(DriverUtils.getCurrentUserId());
                    WriteBatch batch = DriverUtils.getFirestoreWriteBatch();
                    // document() with no argument generates a new id, so each tick adds a new
                    // agreement document instead of overwriting an earlier one.
                    batch.set(DriverUtils.getFirestore().collection("DriverRegulationsAgreement").document(), agreement);
                    batch.commit().addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // The rules are read again because they may have changed while the
                            // write was in flight. If one was unticked meanwhile, the document
                            // stays written but onAgreed is not called.
                            if (uniformCheckBox.isChecked() && bagCheckBox.isChecked() && cleanCarCheckBox.isChecked() && maskCheckBox.isChecked()) {
                                callback.onAgreed();
                                DriverUtils.dismissPrimaryDialog();
                                MediaPlayer player = MediaPlayer.create(context, R.raw.driver_regulations_sound_hide);
                                // Each player releases itself when playback ends; the opening
                                // sound below follows the same pattern.
                                player.setOnCompletionListener(MediaPlayer::release);
                                player.start();

                            }
                            // Runs whether or not the rules still matched, as it also does on the
                            // failure path.
                            DriverUtils.dismissSecondaryDialog();
                        }
                    }).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            DriverUtils.dismissSecondaryDialog();
                            DriverUtils.postToast(e.getMessage(), context);
                        }
                    });
                }
            }
        });

        DriverUtils.showDialog(builder);
        MediaPlayer player = MediaPlayer.create(context, R.raw.driver_regulations_sound_show);
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }

}

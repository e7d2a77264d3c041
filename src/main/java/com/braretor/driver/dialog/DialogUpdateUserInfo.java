/*
 * Loads the signed-in driver's record from the Captain node, signs the driver in again with it,
 * and checks the name and national ID it holds. When the record asks for an update, or either
 * field fails its format check, a full-screen form asks for the missing values and writes them
 * back in one multi-path update. A failed read, a rejected snapshot or a rejected driver record
 * ends in Auth.signOut, and a call made while signed out signs out at once. The form is kept in
 * the static mDialog, so a new run first closes any form still open, and a successful submit
 * closes it before thanking the driver.
 */
package com.braretor.driver.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.User;
import com.braretor.driver.global.Mtd;
import com.braretor.driver.ntf.FcmHP;
import com.braretor.driver.utils.Auth;

import java.util.HashMap;
import java.util.Map;

public class DialogUpdateUserInfo {
    /**
     * Shared across calls so that run and the submit callback can close a form opened by an
     * earlier run; it is null until the first form is built.
     */
    private static Dialog mDialog;
    /**
     * Exact length the national ID must have, used both to decide whether the form is needed and
     * to validate the typed value.
     */
    private static final int NATIONAL_ID_LENGTH = 10;

    /**
     * Closes the current form and swallows any exception, including the NullPointerException
     * raised when no form has been built yet, so callers need no checks first.
     */
    private static void dismiss() {
        try {
            mDialog.dismiss();
        } catch (Exception ignored) {
        }
    }
    /**
     * Starts an asynchronous read and shows nothing until it completes; context is used later for
     * the dialog, strings and toasts, so it must still be usable when the callback runs.
     */
    public static void run(Context context) {
        if (Auth.isSignedIn()) {
            Mtd.db().child("Captain")
                    .child(Auth.getDriverID())
                    .get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
                        @Override
                        public void onComplete(Task<DataSnapshot> task) {
                            // Only a successful read whose snapshot and driver record Mtd accepts
                            // reaches the return at the end of this block; every other path falls
                            // out to the sign-out below.
                            if (task.isSuccessful()) {
                                if (Mtd.isThisDsOk(task.getResult())) {
                                    User currentUser = task.getResult().getValue(User.class);
                                    if (Mtd.isThisDriverOk(currentUser)) {
                                        // The id comes from Auth, not from the snapshot value, and
                                        // the submit handler builds its write paths from
                                        // currentUser.getId().
                                        currentUser.setId(Auth.getDriverID());
                                        Auth.signIn(currentUser);
                                        FcmHP.Database.updateMyToken();
                                        FcmHP.TopicsHP.subscribeMyTopics();
                                        // Returns without signing out or showing the form when
                                        // Auth holds no user after signing in.
                                        if (Auth.getCurrentUser() == null) {
                                            return;
                                        }
                                        // Category A drivers also get DialogHang; the checks below
                                        // still run, so both dialogs can appear.
                                        if (TextUtils.equals(Auth.getCurrentUser().getCategory(), "A")) {
                                            DialogHang.run(context, null);
                                        }
                                        // The name must split on single spaces into exactly four
                                        // parts: "Ali Omar Hassan Saleh" gives 4 and passes, "Ali
                                        // Omar" gives 2 and fails.
                                        boolean isNameOk = !TextUtils.isEmpty(currentUser.getName()) && currentUser.getName().split(" ").length == 4;
                                        boolean isNationalIdOk = !TextUtils.isEmpty(currentUser.getNationalId()) && currentUser.getNationalId().length() == NATIONAL_ID_LENGTH;

                                        // An update request puts both fields in the form even when
                                        // they already pass; otherwise only a failing field is
                                        // asked for.
                                        if (currentUser.isRequestUpdate() || (!isNameOk) || (!isNationalIdOk)) {
                                            // Closes any form left from an earlier run before
                                            // mDialog is replaced, so only the newest form stays
                                            // referenced.
                                            dismiss();
                                            //init
                                            mDialog = new Dialog(context, R.style.DialogFullScreen);
                                            // Back presses and outside taps cannot close the form;
                                            // only a successful submit does.
                                            mDialog.setCancelable(false);
                                            View view = LayoutInflater.from(context).inflate(R.layout.dialog_update_user_info, null);
                                            mDialog.setContentView(view);

                                            TextView txt_message = view.findViewById(R.id.dialogUpdateUserInfo_txt_message);
                                            LinearLayout lin_name = view.findViewById(R.id.dialogUpdateUserInfo_lin_name);
                                            EditText edt_name1 = view.findViewById(R.id.dialogUpdateUserInfo_edt_name1);
                                            EditText edt_name2 = view.findViewById(R.id.dialogUpdateUserInfo_edt_name2);
                                            EditText edt_name3 = view.findViewById(R.id.dialogUpdateUserInfo_edt_name3);
                                            EditText edt_name4 = view.findViewById(R.id.dialogUpdateUserInfo_edt_name4);
                                            EditText edt_nationalId = view.findViewById(R.id.dialogUpdateUserInfo_edt_nationalId);
                                            TextView txt_submit = view.findViewById(R.id.dialogUpdateUserInfo_txt_submit);

                                            // Each field that is asked for adds a line starting
                                            // with a newline, so the text begins with a line
                                            // break; with only a failing name it holds one bullet.
                                            String message = "";
                                            if (currentUser.isRequestUpdate() || (!isNameOk)) {
                                                message += "\n- " + context.getString(R.string.your_name_4_in_ar);
                                            }
                                            if (currentUser.isRequestUpdate() || (!isNationalIdOk)) {
                                                message += "\n- " + context.getString(R.string.your_national_id);
                                            }
                                            txt_message.setText(message);

                                            // Visibility uses the same conditions as the message
                                            // and the submit checks, so a hidden field is never
                                            // validated or written.
                                            lin_name.setVisibility((!currentUser.isRequestUpdate() && isNameOk) ? View.GONE : View.VISIBLE);
                                            edt_nationalId.setVisibility((!currentUser.isRequestUpdate() && isNationalIdOk) ? View.GONE : View.VISIBLE);
                                            //listeners
                                            txt_submit.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The loading indicator is shown first, so every
                                                    // early return below dismisses it before showing its
                                                    // toast.
                                                    Mtd.showLoading(context);
                                                    String name1 = edt_name1.getText().toString().trim();
                                                    String name2 = edt_name2.getText().toString().trim();
                                                    String name3 = edt_name3.getText().toString().trim();
                                                    String name4 = edt_name4.getText().toString().trim();
                                                    String nationalId = edt_nationalId.getText().toString().trim();

                                                    //fill body
                                                    Map<String, Object> body = new HashMap<>();
                                                    // Each of the four name parts must be 3 to 15
                                                    // characters after trimming, with no space inside;
                                                    // the first failing part stops the submit with a
                                                    // toast.
                                                    if (currentUser.isRequestUpdate() || (!isNameOk)) {
                                                        if (TextUtils.isEmpty(name1) || name1.length() < 3 || name1.length() > 15 || name1.contains(" ")) {
                                                            Mtd.dismissLoading();
                                                            Mtd.toast(R.string.enter_name_message, context);
                                                            return;
                                                        }
                                                        if (TextUtils.isEmpty(name2) || name2.length() < 3 || name2.length() > 15 || name2.contains(" ")) {
                                                            Mtd.dismissLoading();
                                                            Mtd.toast(R.string.enter_name_message, context);
                                                            return;
                                                        }
                                                        if (TextUtils.isEmpty(name3) || name3.length() < 3 || name3.length() > 15 || name3.contains(" ")) {
                                                            Mtd.dismissLoading();
                                                            Mtd.toast(R.string.enter_name_message, context);
                                                            return;
                                                        }
                                                        if (TextUtils.isEmpty(name4) || name4.length() < 3 || name4.length() > 15 || name4.contains(" ")) {
                                                            Mtd.dismissLoading();
                                                            Mtd.toast(R.string.enter_name_message, context);
                                                            return;
                                                        }
                                                        // Parts are joined with single spaces, so a saved
                                                        // name passes the four-part check on the next run.
                                                        String newName = name1 + " " + name2 + " " + name3 + " " + name4;
                                                        // Keys are full paths such as Captain/<id>/name, so
                                                        // one updateChildren call writes every field
                                                        // together.
                                                        body.put("Captain/" + currentUser.getId() + "/" + User.KEYS.name.name(), newName);
                                                    }
                                                    if (currentUser.isRequestUpdate() || (!isNationalIdOk)) {
                                                        // Only the length is checked: any 10 characters
                                                        // pass, while 9 or 11 fail.
                                                        if (TextUtils.isEmpty(nationalId) || nationalId.length() != NATIONAL_ID_LENGTH) {
                                                            Mtd.dismissLoading();
                                                            Mtd.toast(R.string.enter_national_id_message, context);
                                                            return;
                                                        }
                                                        body.put("Captain/" + currentUser.getId() + "/" + User.KEYS.nationalId.name(), nationalId);
                                                    }
                                                    if (body.size() <= 0) {
                                                        Mtd.dismissLoading();
                                                        Mtd.toast(R.string.not_right, context);
                                                        return;
                                                    }
                                                    // Clearing requestUpdate in the same write means the
                                                    // next run shows the form only if a field still
                                                    // fails its check.
                                                    body.put("Captain/" + currentUser.getId() + "/" + User.KEYS.requestUpdate.name(), false);

                                                    //update
                                                    Mtd.db()
                                                            .updateChildren(body)
                                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                @Override
                                                                public void onComplete(Task<Void> task) {
                                                                    // Loading is dismissed on both outcomes; on failure
                                                                    // the form stays open so the driver can submit
                                                                    // again.
                                                                    Mtd.dismissLoading();
                                                                    if (task.isSuccessful()) {
                                                                        dismiss();
                                                                        // DialogInform needs an Activity; any other context
                                                                        // gets a toast with the same message.
                                                                        if (context instanceof Activity) {
                                                                            DialogInform.newInstance(
                                                                                            context.getString(R.string.thank_you),
                                                                                            context.getString(R.string.info_updated_successfully),
                                                                                            (Activity) context
                                                                                    )
                                                                                    .show();
                                                                        } else {
                                                                            Mtd.toast(R.string.info_updated_successfully, context);
                                                                        }
                                                                    } else {
                                                                        Mtd.toast(R.string.onFailure, context);
                                                                    }
                                                                }
                                                            });
                                                }
                                            });

                                            //show
                                            mDialog.show();
                                        }
                                        return;
                                    }
                                }
                            }
                            // Reached when the read fails, or when Mtd rejects the snapshot or the
                            // driver record.
                            Auth.signOut(context);
                        }
                    });
        } else {
            Auth.signOut(context);
        }
    }

}

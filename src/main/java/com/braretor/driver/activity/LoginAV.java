/*
 * Driver sign-in screen built on FirebaseUI. Each of the phone, Google and Facebook buttons
 * launches the auth flow with only that provider, and the result returns through a launcher
 * registered in onCreate. After a successful sign-in, the code first writes server values under
 * Administration/sign_out/driver/signed/<uid>. Only after that write succeeds does it read the
 * driver's Captain record once. A complete record is cached with Paper and opens home, a missing
 * record opens registration, an incomplete one only shows a toast, and every failure path closes
 * the dialog and shows a toast.
 */
package com.braretor.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.User;

import app.delivery.TimeUtils;

import app.driver.util.DriverUtils;

import io.paperdb.Paper;

import java.util.Arrays;
import java.util.List;

import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract;
import com.firebase.ui.auth.AuthUI;

import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import locale.LocaleWrapper;

import session.AppSession;

import app.delivery.AppUpdateChecker;

public class LoginAV extends AppCompatActivity {

    private TextView phoneButton, gmailButton, facebookButton;
    /**
     * Registered in onCreate, because the Activity Result API requires registration before the
     * activity is started; it cannot be created lazily inside a click handler.
     */
    private ActivityResultLauncher<Intent> signInLauncher;

    private void loadUserProfile() {
        // One-shot read of Captain/<current uid>; the listener detaches after delivering its first
        // result.
        DriverUtils.getRealtimeDatabase().child("Captain")
                .child(DriverUtils.getCurrentUserId())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The dialog is closed first on both the data and the cancel path, so it
                        // never stays open after the read ends.
                        DriverUtils.dismissSecondaryDialog();
                        if (DriverUtils.hasDatabaseValue(dataSnapshot)) {
                            User user = dataSnapshot.getValue(User.class);
                            if (DriverUtils.isUserComplete(user)) {
                                // The profile is stored in Paper with the current user id as key
                                // before home opens.
                                Paper.book().write(DriverUtils.getCurrentUserId(), user);
                                DriverUtils.openHome(LoginAV.this);
                            } else {
                                DriverUtils.postToastResource(R.string.failed_receive_info, LoginAV.this);
                            }
                        } else {
                            // No record under this uid opens registration instead of home.
                            DriverUtils.openRegister(LoginAV.this);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        DriverUtils.dismissSecondaryDialog();
                        DriverUtils.postToastResource(R.string.error_in_downloading_data, LoginAV.this);
                    }
                });
    }

    private void registerSignInLauncher() {
        signInLauncher = registerForActivityResult(new FirebaseAuthUIActivityResultContract(),
                new ActivityResultCallback<FirebaseAuthUIAuthenticationResult>() {
                    @Override
                    public void onActivityResult(FirebaseAuthUIAuthenticationResult result) {
                        handleSignInResult(result);
                    }
                });
    }

    private void bindViews() {
        phoneButton = findViewById(R.id.avLogin_txt_loginPhone);
        gmailButton = findViewById(R.id.avLogin_txt_loginGmail);
        facebookButton = findViewById(R.id.avLogin_txt_loginFacebook);
    }

    private void setClickListeners() {
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthUI.IdpConfig provider = new AuthUI.IdpConfig.PhoneBuilder().build();
                launchSignIn(provider);
            }
        });

        gmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthUI.IdpConfig provider = new AuthUI.IdpConfig.GoogleBuilder().build();
                launchSignIn(provider);
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthUI.IdpConfig provider = new AuthUI.IdpConfig.FacebookBuilder().build();
                launchSignIn(provider);
            }
        });
    }

    private void handleSignInResult(FirebaseAuthUIAuthenticationResult result) {
        // Read before the result code check because the failure branch needs it to decide whether
        // to show a toast.
        IdpResponse response = result.getIdpResponse();
        // Both conditions must hold: an OK result code without a signed-in user goes to the
        // failure branch.
        if (result.getResultCode() == RESULT_OK && DriverUtils.isLoggedIn()) {
            DriverUtils.showProgressDialog(this);
            DriverUtils.getRealtimeDatabase()
                    .child("Administration")
                    .child("sign_out")
                    .child("driver")
                    .child("signed")
                    .child(DriverUtils.getCurrentUserId())
                    .setValue(TimeUtils.getServerValues())
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            loadUserProfile();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            DriverUtils.dismissSecondaryDialog();
                            DriverUtils.postToastResource(R.string.error_while_handling_data, LoginAV.this);
                        }
                    });
        } else {
            // FirebaseUI returns a null response when the user backs out of the flow, so a cancel
            // is silent and only a failure that carries a response shows the toast.
            if (response != null) {
                DriverUtils.postToastResource(R.string.failed_login, this);
            }
        }
    }

    private void launchSignIn(AuthUI.IdpConfig provider) {
        // A one-element list limits the auth screen to the tapped provider, so each button opens a
        // different sign-in method.
        List<AuthUI.IdpConfig> providers = Arrays.asList(provider);
        Intent signInIntent = AuthUI.getInstance().createSignInIntentBuilder()
                .setAvailableProviders(providers)
                .build();
        signInLauncher.launch(signInIntent);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped before attachment, so this activity's resources resolve
        // through the wrapped locale.
        super.attachBaseContext(LocaleWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_login);
        DriverUtils.setStatusBarColorRes(R.color.colorPrimary, this);
        // A null intent finishes before the session flag is set or any view is bound, and the
        // return skips the rest of onCreate.
        if (getIntent() == null) {
            finish();
            return;
        }
        AppSession appSession = new AppSession(getApplicationContext());
        appSession.setFirstRun(true);
        // bindViews must come before setClickListeners, which uses all three buttons. The launcher
        // is registered before any click can reach launchSignIn.
        bindViews();
        registerSignInLauncher();
        setClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The version check runs on every return to the foreground, not only when the screen is
        // first created.
        AppUpdateChecker.checkAppVersion(this);
    }
}

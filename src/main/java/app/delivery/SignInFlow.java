/*
 * Runs a driver's sign-in check as a chain of asynchronous Firebase reads and writes, each step
 * started from the previous step's success callback. checkSignOut is the public entry: it reads an
 * administrative sign-out flag, then either forces a relogin or calls continueSignIn.
 * continueSignIn uploads device details, looks for an order this driver is shipping, and finally
 * loads the captain profile. The context and the isCaptain flag are fixed at construction and read
 * by the callbacks. A failing step ends the chain with a toast or a logout, and no step is
 * retried.
 */
package app.delivery;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import app.driver.util.DriverUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.DeviceInfo;
import com.braretor.driver.fbmodel.User;

import io.paperdb.Paper;

import session.AppSession;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class SignInFlow {

    /**
     * Used for toasts, resources, logout and navigation inside the callbacks, so it must stay
     * usable until the last callback runs.
     */
    private Context context;
    /**
     * Gates the last two steps: when false, neither openHome nor checkCaptain does anything, so
     * the chain ends silently after the order query.
     */
    private boolean isCaptain;

    public SignInFlow(Context context, boolean isCaptain) {
        this.context = context;
        this.isCaptain = isCaptain;
    }

    /**
     * Filters Order documents by driverId equal to the current user and level equal to shipping.
     * When DriverUtils.hasDocuments accepts the result the driver goes home; otherwise the captain
     * profile is checked.
     */
    private void checkShippingOrder() {
        DriverUtils.noOp();
        DriverUtils.getFirestoreCollection("Order")
                .whereEqualTo("driverId", DriverUtils.getCurrentUserId())
                .whereEqualTo("level", "shipping").get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot querySnapshot) {
                        if (DriverUtils.hasDocuments(querySnapshot)) {
                            openHome();
                        } else {
                            checkCaptain();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        DriverUtils.postToastResource(R.string.error_while_handling_data, context);
                    }
                });
    }

    /**
     * Writes the manufacturer and SDK level under Device_Info/driver/<user id>/<ANDROID_ID>, so
     * each device of a driver has its own entry and a repeat sign-in on the same device overwrites
     * it.
     */
    private void uploadDeviceInfo() {
        String manufacture = Build.MANUFACTURER;
        String sdk = String.valueOf(Build.VERSION.SDK_INT);

        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setManufacturer(manufacture);
        deviceInfo.setSdkInt(sdk);

        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        DriverUtils.getRealtimeDatabase()
                .child("Device_Info")
                .child("driver")
                .child(DriverUtils.getCurrentUserId())
                .child(deviceId)
                .setValue(deviceInfo)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // The order check starts only after the device record is saved; a failed
                        // write ends the chain at the toast below.
                        checkShippingOrder();
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                DriverUtils.postToastResource(R.string.error_while_handling_data, context);
            }
        });
    }


    /**
     * Loads the profile at Captain/<user id>. A missing node, a value that is not read as a User,
     * or a user rejected by DriverUtils.isUserComplete each lead to logout. Only an accepted
     * profile is cached before home opens.
     */
    private void checkCaptain() {
        if (isCaptain) {
            DriverUtils.getRealtimeDatabase()
                    .child("Captain")
                    .child(DriverUtils.getCurrentUserId())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            if (DriverUtils.hasDatabaseValue(snapshot)) {
                                User user = snapshot.getValue(User.class);
                                String id = snapshot.getKey();
                                if (user == null) {
                                    DriverUtils.logout(context);
                                } else {
                                    // The id comes from the node key, which here is the current
                                    // user id, and the emptiness check below depends on it being
                                    // set.
                                    user.setId(id);
                                    if (DriverUtils.isUserComplete(user) && !TextUtils.isEmpty(user.getId())) {
                                        // Cached locally with Paper, keyed by the user id, before
                                        // the home screen is opened.
                                        Paper.book().write(DriverUtils.getCurrentUserId(), user);
                                        DriverUtils.openHome(context);
                                    } else {
                                        DriverUtils.logout(context);
                                    }
                                }
                            } else {
                                DriverUtils.logout(context);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // A cancelled read only shows the database message; the driver is
                            // neither logged out nor moved on.
                            DriverUtils.postToast(databaseError.getMessage(), context);
                        }
                    });
        }
    }

    /**
     * Called only when a shipping order exists. For captains it opens the order-level screen with
     * true passed, and for others it does nothing.
     */
    private void openHome() {
        if (isCaptain) {
            ScreenLauncher.startOrderLevel(context, true);
        }
    }

    private void continueSignIn() {
        if (DriverUtils.isDriverLoggedIn()) {
            uploadDeviceInfo();
        } else {
            DriverUtils.logout(context);
        }
    }

    /**
     * Shows the relogin message, sets the session's needs-login flag, removes the token through
     * TokenUploader, and logs out, in that order, so the flag is already stored when logout runs.
     */
    public void forceRelogin() {
        DriverUtils.postToastResource(R.string.relogin, context);
        new AppSession(context).setNeedsLogin(true);
        new TokenUploader().removeToken();
        DriverUtils.logout(context);
    }

    /**
     * Reads Administration/sign_out/driver/is once. A value of true turns on a second read of
     * signed/<user id>; any other non-empty value goes straight to continueSignIn.
     */
    public void checkSignOut() {
        DriverUtils.getRealtimeDatabase()
                .child("Administration")
                .child("sign_out")
                .child("driver")
                .child("is")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (DriverUtils.hasDatabaseValue(snapshot)) {
                            // The stored value is turned into text, so both a boolean true and the
                            // string true pass the comparison below, while True with a capital
                            // letter does not.
                            String is = snapshot.getValue().toString();
                            if (!TextUtils.isEmpty(is)) {
                                if (is.equals("true")) {
                                    // With the flag on but no logged-in user, the method returns
                                    // without a toast or any further call.
                                    if (!DriverUtils.isLoggedIn()) {
                                        return;
                                    }
                                    DriverUtils.getRealtimeDatabase()
                                            .child("Administration")
                                            .child("sign_out")
                                            .child("driver")
                                            .child("signed")
                                            .child(DriverUtils.getCurrentUserId())
                                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot signedSnapshot) {
                                                    // Any stored value for this user lets the chain
                                                    // continue; a missing entry forces a relogin.
                                                    if (DriverUtils.hasDatabaseValue(signedSnapshot)) {
                                                        continueSignIn();
                                                    } else {
                                                        forceRelogin();
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {
                                                    DriverUtils.postToastResource(R.string.error_while_handling_data, context);
                                                }
                                            });
                                } else {
                                    continueSignIn();
                                }
                            } else {
                                // An empty flag, like a missing one below, is treated as missing
                                // data: a toast is shown and neither continueSignIn nor
                                // forceRelogin runs.
                                DriverUtils.postToastResource(R.string.missid_info, context);
                            }
                        } else {
                            DriverUtils.postToastResource(R.string.missid_info, context);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        DriverUtils.postToastResource(R.string.error_while_handling_data, context);
                    }
                });
    }
}

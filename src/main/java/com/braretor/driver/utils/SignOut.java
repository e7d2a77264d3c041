/*
 * Decides where the app goes on startup, based on an admin sign-out flag and the driver's current
 * orders. query() reads the flag once from Administration/sign_out/driver/is. If the flag is set
 * and a driver is signed in, it also checks that driver's entry under signed, and either continues
 * or calls Auth.signOut. Continuing means launchAVs: a signed-out user goes to the login screen. A
 * signed-in driver has device info saved, then an Order lookup picks the order-level screen or the
 * home screen. Screens open only when mIsSplash is true, and every read or write failure ends in a
 * toast.
 */
package com.braretor.driver.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.QuerySnapshot;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.DeviceInfo;
import com.braretor.driver.global.Firebase;
import com.braretor.driver.global.Mtd;

/**
 * Holds the context used for toasts, device-ID lookup and screen launches, plus a flag that
 * decides whether the final step opens a screen.
 */
public class SignOut {
    private Context mContext;
    private boolean mIsSplash;


    public SignOut(Context context, boolean isSplash) {
        mContext = context;
        mIsSplash = isSplash;


    }
    public SignOut(){}


    /**
     * Entry point, and the only public method apart from the constructors. It chains asynchronous
     * reads, so anything after the call returns runs before any navigation happens.
     */
    public void query() {
        Mtd.db().child("Administration").child(Firebase.ST_Key.sign_out.name())
                .child("driver").child("is")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot ds) {
                        // A snapshot failing Mtd.isThisDsOk, or a value whose text is empty, is
                        // treated as missing configuration: a toast appears and nothing is
                        // launched.
                        if (!Mtd.isThisDsOk(ds)) {
                            Mtd.toast(R.string.missid_info,mContext);
                            return;
                        }
                        // The stored value is turned into text and compared exactly, so a stored
                        // boolean true becomes "true" and matches, while "TRUE" or "yes" does not.
                        String signOut = ds.getValue().toString();
                        if (TextUtils.isEmpty(signOut)) {
                            Mtd.toast(R.string.missid_info,mContext);
                            return;
                        }

                        // Any value other than exactly "true" turns enforcement off, and the
                        // driver proceeds as normal.
                        if (!signOut.equals("true")) {
                            launchAVs();
                            return;
                        }

                        // sign out true; with no driver signed in, launchAVs opens the login screen
                        if (!Auth.isSignedIn()) {
                            launchAVs();
                            return;
                        }
                        // check if this driver id is found in the signed table
                        Mtd.db().child("Administration").child(Firebase.ST_Key.sign_out.name())
                                .child("driver").child("signed").child(Auth.getDriverID())
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot ds) {
                                        // A driver whose entry under signed passes the check is
                                        // let through. Any other result, including a missing
                                        // entry, leads to Auth.signOut instead of navigation.
                                        if (Mtd.isThisDsOk(ds))
                                            launchAVs();
                                        else
                                            Auth.signOut(mContext);
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                        Mtd.toast(R.string.error_while_handling_data,mContext);
                                    }
                                });

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Mtd.toast(R.string.error_while_handling_data,mContext);
                    }
                });
    }




    /**
     * Branches on the current sign-in state at the time it runs, so it serves both the flag-off
     * path and the path through the signed check.
     */
    private void launchAVs() {

        if (Auth.isSignedIn())
            getDeviceInfo();
        else
            AvLauncher.launchLoginAV(mContext);
    }


    /**
     * Records the device's manufacturer and SDK level for the signed-in driver. checkBusy is
     * called only from the write's success listener, so a failed write stops the chain with a
     * toast.
     */
    private void getDeviceInfo() {
        // get the manufacturer
        String manufacturer = android.os.Build.MANUFACTURER;
        // get the sdk int
        String sdk = String.valueOf(android.os.Build.VERSION.SDK_INT);
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setManufacturer(manufacturer);
        deviceInfo.setSdkInt(sdk);

        // The Android ID keys one child per device, so a driver on two devices gets two entries.
        // Running again on the same device overwrites that device's entry, because setValue
        // replaces the node.
        String devId = Settings.Secure
                .getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

        // save it
        Mtd.db().child("Device_Info").child("driver")
                .child(Auth.getDriverID()).child(devId).setValue(deviceInfo)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        checkBusy();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Mtd.toast(R.string.error_while_handling_data,mContext);

                    }
                });
    }


    /**
     * Firestore query with two equality filters: this driver's orders whose level is "shipping".
     * Mtd.isQuery decides whether the result counts as a current delivery.
     */
    private void checkBusy() {
        Mtd.query("Order")
                .whereEqualTo("driverId", Auth.getDriverID())
                .whereEqualTo("level", "shipping")
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                        if (Mtd.isQuery(queryDocumentSnapshots))
                            goShipping();
                        else
                            goHome();

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Mtd.toast(R.string.error_while_handling_data,mContext);
                    }
                });
    }

    private void goShipping() {
        // With mIsSplash false, the checks and the device write still run, but no screen is
        // opened.
        if(mIsSplash)
            AvLauncher.launchOrderLevelAV(mContext,true);

    }

    private void goHome() {
        // Same gate as goShipping: without the splash flag, the home screen is not launched.
        if(mIsSplash)
            AvLauncher.launchHomeAV(mContext);

    }


}

/*
 * Gives static access to Realtime Database and messaging entry points, and reads a stored set of
 * four text settings. getOTPUrlContents reads the OfferatHub/OTPUrlContents node once and hands
 * the values to a listener. The enums supply node names, and ST_Tbl is turned into paths through
 * name().
 */
package com.braretor.driver.global;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;

@SuppressWarnings("ALL")
public class Firebase {

    /**
     * Built when the class is first loaded, from ST_Tbl.name(), so renaming an enum constant
     * changes the database path.
     */
    public final static DatabaseReference buyer_region_REF = FirebaseDatabase.getInstance().getReference().child(ST_Tbl.BuyerRegion.name());
    public final static DatabaseReference work_area_REF = FirebaseDatabase.getInstance().getReference().child(ST_Tbl.WorkArea.name());
    public static FirebaseMessaging fcm = FirebaseMessaging.getInstance();


    public interface OTPUrlContentsListener{void onResult(String baseUrl, String user, String password, String sender);void onFailure();}
    /**
     * The answer arrives asynchronously. onResult runs only if the read succeeds, Mtd.isThisDsOk
     * accepts the snapshot and all four values are non-empty; every other outcome calls onFailure.
     */
    public static void getOTPUrlContents(OTPUrlContentsListener listener){
        Mtd.db().child("OfferatHub").child("OTPUrlContents").get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DataSnapshot> task) {
                if (task.isSuccessful() && Mtd.isThisDsOk(task.getResult())) {
                    String baseUrl = task.getResult().child("baseUrl").getValue().toString();
                    String user = task.getResult().child("user").getValue().toString();
                    String password = task.getResult().child("password").getValue().toString();
                    String sender = task.getResult().child("sender").getValue().toString();
                    // An empty string in any of the four fields counts as failure, not partial
                    // success.
                    if (!TextUtils.isEmpty(baseUrl)
                            && !TextUtils.isEmpty(user)
                            && !TextUtils.isEmpty(password)
                            && !TextUtils.isEmpty(sender)) {
                        listener.onResult(baseUrl, user, password, sender);
                    } else {
                        listener.onFailure();
                    }
                } else {
                    listener.onFailure();
                }
            }
        });

    }

    public enum ST_Col { Ad, Token, TinyOrder, Notification }
    public enum ST_SubCol { Token }
    public enum ST_Tbl { BuyerRegion, WorkArea }

    public enum ST_Key { sign_out }











}

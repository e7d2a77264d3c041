/*
 * Reads the captain's stored balance from the Firestore "CaptainAmount" document and gives it to
 * the callback as a double under the key "amount". A missing document, or one that fails the
 * Mtd.isCaptainAmount check, reports 0 instead of an error. Only a failed read reaches onFailure,
 * with the exception's message.
 */
package com.braretor.driver.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.braretor.driver.fbmodel.CaptainAmount;
import com.braretor.driver.global.Mtd;
import com.braretor.driver.interf.Callback;

import java.util.HashMap;
import java.util.Map;

public class CaptainAmountGetterHP {

    private Context mContext;
    private String mCaptainId;

    public CaptainAmountGetterHP(String captainId, Context context) {
        mContext = context;
        mCaptainId = captainId;
    }

    /**
     * Returns at once; the callback runs later, when the Firestore read completes.
     */
    public void run(final Callback callback) {
        Mtd.fs().collection("CaptainAmount")
                .document(mCaptainId)
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        // Starting from 0 means that a captain with no balance document counts as
                        // having an empty balance. For example, a new captain's callback receives
                        // {"amount": 0.0}.
                        double oldAmount = 0;
                        if (Mtd.isDoc(documentSnapshot) && Mtd.isCaptainAmount(documentSnapshot.toObject(CaptainAmount.class))) {
                            CaptainAmount captainAmount = documentSnapshot.toObject(CaptainAmount.class);
                            // The amount is stored as a string, so it is parsed through MoneyHP
                            // before being sent as a number. For example, "12.5" becomes 12.5.
                            oldAmount = MoneyHP.strToNum(captainAmount.getAmount()).doubleValue();
                        }
                        Map<String, Object> map = new HashMap<>();
                        map.put("amount", oldAmount);
                        callback.onSuccess(map);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        callback.onFailure(e.getMessage());
                    }
                });
    }
}

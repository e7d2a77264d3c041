/*
 * Adds a fixed amount to a captain's running balance in the Firestore "CaptainAmount" document. It
 * reads the current amount first, where a missing or invalid document counts as 0, adds the new
 * amount, and writes the sum back as a formatted string through a write batch. A failure of either
 * the read or the write is shown as a toast with the exception's message, and a successful write
 * is only logged.
 */
package com.braretor.driver.utils;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.WriteBatch;
import com.braretor.driver.fbmodel.CaptainAmount;
import com.braretor.driver.global.Mtd;

public class CaptainAmountHP {

    private final Context mContext;
    private final String mCaptainId;
    /**
     * The value added to whatever balance is stored when run() is called.
     */
    private final double mCaptainAmount;

    public CaptainAmountHP(String captainId, double captainAmount, Context context) {
        mContext = context;
        mCaptainId = captainId;
        mCaptainAmount = captainAmount;
    }

    public void run() {
        Log.e("MYLOG", "it's - " + mCaptainAmount);
        Mtd.fs().collection("CaptainAmount")
                .document(mCaptainId)
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        double oldAmount = 0;
                        if (Mtd.isDoc(documentSnapshot) && Mtd.isCaptainAmount(documentSnapshot.toObject(CaptainAmount.class))) {
                            CaptainAmount oldCaptainAmount = documentSnapshot.toObject(CaptainAmount.class);
                            oldAmount = MoneyHP.strToNum(oldCaptainAmount.getAmount()).doubleValue();
                        }
                        // Example: a stored "12.5" plus an mCaptainAmount of 3.0 gives 15.5, which
                        // MoneyHP.doubleToString turns back into a string before the write.
                        double result = oldAmount + mCaptainAmount;
                        WriteBatch wb = Mtd.batch();
                        final CaptainAmount captainAmount = new CaptainAmount();
                        captainAmount.setAmount(MoneyHP.doubleToString(result));
                        // set writes a new CaptainAmount whose only field set here is the amount,
                        // and it replaces whatever the document held before. Because the read and
                        // the write are separate steps, the sum is based on the value seen at the
                        // time of the read.
                        wb.set(Mtd.fs().collection("CaptainAmount")
                                .document(mCaptainId), captainAmount);
                        wb.commit().addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Log.e("MYLOG", "success - " + captainAmount.getAmount());
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Log.e("MYLOG", e.getMessage());
                                Mtd.toast(e.getMessage(), mContext);
                            }
                        });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Mtd.toast(e.getMessage(), mContext);
                    }
                });
    }
}

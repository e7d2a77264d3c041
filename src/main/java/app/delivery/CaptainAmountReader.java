/*
 * Reads a captain's stored balance from the CaptainAmount Firestore collection and hands it to a
 * Callback as a one-entry map. A missing document, or one without an amount, is reported as 0
 * rather than as an error. Only a failed read reaches onFailure, and it carries the exception
 * message.
 */
package app.delivery;

import android.content.Context;

import app.driver.util.DriverUtils;

import com.google.firebase.firestore.DocumentSnapshot;
import com.braretor.driver.fbmodel.CaptainAmount;

import com.braretor.driver.interf.Callback;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.HashMap;
import java.util.Map;

public class CaptainAmountReader {

    private String captainId = null;
    private Context context = null;

    public CaptainAmountReader(String captainId, Context context) {
        this.context = context;
        this.captainId = captainId;
    }

    /**
     * Asynchronous. The listener gets either a map whose "amount" key holds a Double, or an error
     * message string, once the Firestore get completes.
     */
    public void fetchAmount(Callback listener) {
        DriverUtils.getFirestore()
                .collection("CaptainAmount")
                .document(captainId)
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        // Defaults to zero, so a captain with no document yet is reported as
                        // having no balance.
                        double oldAmount = 0D;
                        if (DriverUtils.isValidSnapshot(documentSnapshot) &&
                                DriverUtils.hasAmount(documentSnapshot.toObject(CaptainAmount.class))) {

                            // The stored amount is text, so PriceFormatter.parsePrice converts it
                            // before its double value is taken.
                            oldAmount = PriceFormatter.parsePrice(documentSnapshot.toObject(CaptainAmount.class).getAmount()).doubleValue();

                        }
                        Map<String, Object> map = new HashMap<>();
                        map.put("amount", oldAmount);
                        listener.onSuccess(map);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        listener.onFailure(e.getMessage());
                    }
                });
    }
}

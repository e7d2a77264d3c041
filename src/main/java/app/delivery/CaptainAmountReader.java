package app.delivery;

import android.content.Context;

import app.driver.util.DriverUtils;

import com.google.firebase.firestore.DocumentSnapshot;
import com.braretor.driver.fbmodel.CaptainAmount;

import callbacks.AmountListener;
import tasks.FailureListener;
import tasks.SuccessCallback;

import java.util.HashMap;
import java.util.Map;

public class CaptainAmountReader {

    private String captainId = null;
    private Context context = null;

    public CaptainAmountReader(String captainId, Context context) {
        this.context = context;
        this.captainId = captainId;
    }

    public void fetchAmount(AmountListener listener) {
        DriverUtils.getFirestore()
                .b("CaptainAmount")
                .y(captainId)
                .k()
                .addOnSuccessListener(new SuccessCallback<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        double oldAmount = 0D;
                        if (DriverUtils.isValidSnapshot(documentSnapshot) &&
                                DriverUtils.hasAmount(documentSnapshot.l(CaptainAmount.class))) {

                            oldAmount = AmountConverter.toNumber(documentSnapshot.l(CaptainAmount.class).getAmount()).doubleValue();

                        }
                        Map<String, Object> map = new HashMap<>();
                        map.put("amount", oldAmount);
                        listener.onSuccess(map);
                    }
                })
                .addOnFailureListener(new FailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        listener.onFailure(e.getMessage());
                    }
                });
    }
}

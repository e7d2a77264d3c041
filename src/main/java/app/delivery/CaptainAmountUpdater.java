package app.delivery;

import android.content.Context;
import android.util.Log;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.WriteBatch;
import com.braretor.driver.fbmodel.CaptainAmount;

import app.driver.util.DriverUtils;

import tasks.FailureListener;
import tasks.SuccessCallback;

public class CaptainAmountUpdater {
    private final Context context;
    private final String captainId;
    private final double amountToAdd;

    public CaptainAmountUpdater(String captainId, double amountToAdd, Context context) {
        this.context = context;
        this.captainId = captainId;
        this.amountToAdd = amountToAdd;
    }



    public void addAmount() {
        Log.e("MYLOG", "it's - " + amountToAdd);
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
                        double newTotal = oldAmount + amountToAdd;

                        WriteBatch batch = DriverUtils.getFirestoreWriteBatch();

                        CaptainAmount amount = new CaptainAmount();
                        amount.setAmount(AmountConverter.toAmount(newTotal));
                        batch.b(
                                DriverUtils.getFirestore()
                                        .b("CaptainAmount")
                                        .y(captainId), amount);

                        batch.a()
                                .addOnSuccessListener(new SuccessCallback<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Log.e("MYLOG", "success - "+amount.getAmount());
                                    }
                                })
                                .addOnFailureListener(new FailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        Log.e("MYLOG", e.getMessage());
                                        DriverUtils.postToast(e.getMessage(), context);
                                    }
                                });
                    }
                })
                .addOnFailureListener(new FailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        DriverUtils.postToast(e.getMessage(), context);
                    }
                });
    }


}

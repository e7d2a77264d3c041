/*
 * Adds an amount to a captain's stored balance with a read-then-write on the CaptainAmount
 * document. The balance is read and parsed, the increment is added, and the sum is written back as
 * formatted text. Results are logged, and both read and write failures are shown to the user as
 * toasts with the exception message.
 */
package app.delivery;

import android.content.Context;
import android.util.Log;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.WriteBatch;
import com.braretor.driver.fbmodel.CaptainAmount;

import app.driver.util.DriverUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * The captain id and the increment are fixed at construction, so each addAmount call adds the same
 * amountToAdd again.
 */
public class CaptainAmountUpdater {
    private final Context context;
    private final String captainId;
    private final double amountToAdd;

    public CaptainAmountUpdater(String captainId, double amountToAdd, Context context) {
        this.context = context;
        this.captainId = captainId;
        this.amountToAdd = amountToAdd;
    }



    /**
     * Asynchronous. The write starts only after the read succeeds, and a failed read writes
     * nothing.
     */
    public void addAmount() {
        Log.e("MYLOG", "it's - " + amountToAdd);
        DriverUtils.getFirestore()
                .collection("CaptainAmount")
                .document(captainId)
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        // A missing document or empty amount counts as 0, so the first credit
                        // creates the balance.
                        double oldAmount = 0D;
                        if (DriverUtils.isValidSnapshot(documentSnapshot) &&
                                DriverUtils.hasAmount(documentSnapshot.toObject(CaptainAmount.class))) {

                            oldAmount = PriceFormatter.parsePrice(documentSnapshot.toObject(CaptainAmount.class).getAmount()).doubleValue();

                        }
                        // For example, a stored amount that parses to 10.0 plus an amountToAdd of
                        // 2.5 gives 12.5, which is then formatted back to text. A negative
                        // amountToAdd lowers the balance.
                        double newTotal = oldAmount + amountToAdd;

                        WriteBatch batch = DriverUtils.getFirestoreWriteBatch();

                        CaptainAmount amount = new CaptainAmount();
                        amount.setAmount(PriceFormatter.formatPrice(newTotal));
                        // set replaces the whole document with a CaptainAmount that holds only the
                        // new amount. Any other fields in that document are dropped.
                        batch.set(
                                DriverUtils.getFirestore()
                                        .collection("CaptainAmount")
                                        .document(captainId), amount);

                        batch.commit()
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        Log.e("MYLOG", "success - "+amount.getAmount());
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        Log.e("MYLOG", e.getMessage());
                                        // A failed write leaves the old balance unchanged and
                                        // shows the error message as a toast.
                                        DriverUtils.postToast(e.getMessage(), context);
                                    }
                                });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failed read means no write is attempted.
                        DriverUtils.postToast(e.getMessage(), context);
                    }
                });
    }


}

/*
 * Fills two text views from two independent reads, both started by the Runnable given to
 * DriverUtils.loadWhenOnline. loadCategory reads Captain/<uid> once from the Realtime Database and
 * is the only one that drives the progress layout. loadAmount asks CaptainAmountReader for the
 * balance, then formats it and colours it by its sign. A failed amount read only shows a toast, so
 * the category can still appear.
 */
package com.braretor.driver.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.User;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import app.delivery.CaptainAmountReader;
import app.delivery.PriceFormatter;
import app.driver.util.DriverUtils;

import com.braretor.driver.interf.Callback;

import java.util.Map;

import locale.LocaleWrapper;

/**
 * The driver's subscription state: the category from Captain/<uid> (the subscription that accepted
 * recharge requests are counted in) and the balance from CaptainAmount/<uid>. It only shows them;
 * nothing is paid or recharged here.
 */
public class SubscriptionsAV extends AppCompatActivity {

    /**
     * Keeps the text from the layout when the record or its category is missing, because it is set
     * only for a non-empty value.
     */
    private TextView categoryText;
    private TextView amountText;
    private ImageView backButton;
    private ProgressRelativeLayout progressLayout;

    private void checkConnectionAndLoad() {
        progressLayout = findViewById(R.id.avSubscriptions_pRelative_root);
        DriverUtils.loadWhenOnline(progressLayout, new Runnable() {
            @Override
            public void run() {
                loadCategory();
                loadAmount();
            }
        });
    }

    private void loadCategory() {
        // Only this read switches the progress layout, so content is shown once the category
        // arrives, whether or not the amount has arrived yet.
        progressLayout.showLoading();
        DriverUtils.getRealtimeDatabase()
                .child("Captain")
                .child(DriverUtils.getCurrentUserId())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A missing record is not treated as an error: content is still shown, and
                        // the category view is left untouched.
                        if (DriverUtils.hasDatabaseValue(dataSnapshot)) {
                            User user = dataSnapshot.getValue(User.class);
                            if (user != null && !TextUtils.isEmpty(user.getCategory())) {
                                categoryText.setText(user.getCategory());
                            }
                        }
                        progressLayout.showContent();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        DriverUtils.showLoadError(progressLayout);
                    }
                });
    }

    private void loadAmount() {
        new CaptainAmountReader(DriverUtils.getCurrentUserId(), this).fetchAmount(new Callback() {
            @Override
            public void onSuccess(Map<String, Object> data) {
                // The reader always puts a Double under "amount", 0 when there is no record.
                Double amount = (Double) data.get("amount");
                amountText.setText(PriceFormatter.formatPriceSpan(PriceFormatter.formatPrice(amount)));
                // As on the home screen, zero or less uses the minus colour.
                if (amount <= 0.0) {
                    // For example, an amount of 0.0 takes this branch, while 0.01 gets the plus
                    // colour below.
                    amountText.setTextColor(ContextCompat.getColor(SubscriptionsAV.this, R.color.money_minus_color));
                } else {
                    amountText.setTextColor(ContextCompat.getColor(SubscriptionsAV.this, R.color.money_plus_color));
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                // Only a toast is shown; the progress layout and the category view are not
                // affected.
                DriverUtils.postToast(errorMessage, SubscriptionsAV.this);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping before super makes this screen's resources resolve through the context that
        // LocaleWrapper returns.
        super.attachBaseContext(LocaleWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_subscriptions);
        // Returning here skips both reads, so no uid-based path is queried for a driver who is not
        // logged in.
        if (!DriverUtils.isDriverLoggedIn()) {
            DriverUtils.relogin(this);
            return;
        }
        // Both views are looked up before loading starts, so either callback can write to its view
        // whenever it returns.
        categoryText = findViewById(R.id.avSubscriptions_txt_category);
        amountText = findViewById(R.id.avSubscriptions_txt_amount);
        backButton = findViewById(R.id.avSubscriptions_img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        checkConnectionAndLoad();
    }
}

/*
 * Builds the account statement from two independent reads, both started by the Runnable given to
 * DriverUtils.loadWhenOnline. loadAmount asks CaptainAmountReader for the total and writes it,
 * formatted, into amountText. loadBalances runs a Firestore query and hands a fresh list to
 * CaptainBalanceAdapter. Only loadBalances drives the progress layout, so a failed amount read
 * shows just a toast while the list still loads or fails on its own.
 */
package com.braretor.driver.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CaptainBalanceAdapter;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.CaptainBalance;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import app.delivery.CaptainAmountReader;
import app.delivery.PriceFormatter;
import app.driver.util.DriverUtils;

import com.braretor.driver.interf.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import locale.LocaleWrapper;

/**
 * The account statement: the captain's amount from CaptainAmount/<uid> and, below it, every entry
 * of CaptainBalance/<uid>/balances, newest first.
 */
public class CaptainBalanceAV extends AppCompatActivity {

    private RecyclerView balancesRecycler;
    /**
     * Gets a new list through setBalances on each load; the activity keeps no list of its own.
     */
    private CaptainBalanceAdapter balanceAdapter;
    private TextView amountText;
    private ImageView backButton;
    private ProgressRelativeLayout progressLayout;

    private void checkConnectionAndLoad() {
        progressLayout = findViewById(R.id.avCaptainBalance_pRelative_root);
        // initRecycler runs first because loadBalances passes its result to balanceAdapter.
        // loadAmount does not use the recycler, and the two reads may finish in either order.
        DriverUtils.loadWhenOnline(progressLayout, new Runnable() {
            @Override
            public void run() {
                initRecycler();
                loadAmount();
                loadBalances();
            }
        });
    }

    private void initRecycler() {
        balancesRecycler = findViewById(R.id.avCaptainBalance_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        balancesRecycler.setLayoutManager(layoutManager);
        balanceAdapter = new CaptainBalanceAdapter(this);
        balancesRecycler.setAdapter(balanceAdapter);
    }

    private void loadAmount() {
        // The callback can arrive at any time after this call, and it writes straight into
        // amountText.
        new CaptainAmountReader(DriverUtils.getCurrentUserId(), this).fetchAmount(new Callback() {
            @Override
            public void onSuccess(Map<String, Object> data) {
                // The reader always puts a Double under "amount", 0 when there is no record.
                String formatted = PriceFormatter.formatPrice((Double) data.get("amount"));
                amountText.setText(PriceFormatter.formatPriceSpan(formatted));
            }

            @Override
            public void onFailure(String errorMessage) {
                // A failed amount read only shows a toast; the list and the progress layout are
                // left alone.
                DriverUtils.postToast(errorMessage, CaptainBalanceAV.this);
            }
        });
    }

    private void loadBalances() {
        progressLayout.showLoading();
        // The query sorts on the date field, so the adapter can show entries in the order they
        // arrive. When ordering by a field, Firestore leaves out documents that lack that field.
        DriverUtils.getFirestore()
                .collection("CaptainBalance")
                .document(DriverUtils.getCurrentUserId())
                .collection("balances")
                .orderBy("date", Query.Direction.DESCENDING)
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot snapshots) {
                        List<CaptainBalance> balances = new ArrayList<>();
                        // When hasDocuments is false, the empty list is still passed to the
                        // adapter, and showLoadedList is told that the result is empty.
                        if (DriverUtils.hasDocuments(snapshots)) {
                            for (DocumentSnapshot document : snapshots.getDocuments()) {
                                CaptainBalance balance = document.toObject(CaptainBalance.class);
                                // toObject can return null, and such documents are dropped, so
                                // five documents with one null give four rows.
                                if (balance != null) {
                                    balances.add(balance);
                                }
                            }
                        }
                        balanceAdapter.setBalances(balances);
                        DriverUtils.showLoadedList(progressLayout, balances.isEmpty());
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Only a failure of the balance query switches the layout to its error
                        // state.
                        DriverUtils.showLoadError(progressLayout);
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
        setContentView(R.layout.av_captain_balance);
        // Returning here skips all loading, so neither read runs with the uid of a driver who is
        // not logged in.
        if (!DriverUtils.isDriverLoggedIn()) {
            DriverUtils.relogin(this);
            return;
        }
        // Looked up before checkConnectionAndLoad, so loadAmount's callback always has a view to
        // write to.
        amountText = findViewById(R.id.avCaptainBalance_txt_amount);
        backButton = findViewById(R.id.avCaptainBalance_img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        checkConnectionAndLoad();
    }
}

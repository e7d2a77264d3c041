/*
 * Lists the driver ads once and lets the driver dial a number taken from an ad. onCreate checks
 * the login and wires the back button, then passes a Runnable to DriverUtils.loadWhenOnline that
 * builds the recycler and starts loadAds. loadAds refills the list shared with AdAdapter, notifies
 * the adapter and writes the seen marker. That list is created in initRecycler, so the recycler
 * has to be built before any load.
 */
package com.braretor.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.AdAdapter;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.AD;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import app.callbacks.PhoneCallListener;
import app.delivery.TimeUtils;
import app.driver.util.DriverUtils;

import java.util.ArrayList;
import java.util.List;

import locale.LocaleWrapper;

/**
 * Lists the drivers' ads from AD/driver. Once they are read, AD_Seen/driver/<uid> is set, which
 * stops HomeAV from showing the full-screen ad notice. AdAdapter finds this activity as its
 * PhoneCallListener through the recycler's context.
 */
public class AdsAV extends AppCompatActivity implements PhoneCallListener {

    private RecyclerView adsRecycler;
    private AdAdapter adAdapter;
    /**
     * Shared with AdAdapter. It is only cleared and refilled, never replaced, so the adapter
     * always sees the current ads.
     */
    private List<AD> ads;
    private ImageView backButton;
    private ProgressRelativeLayout progressLayout;

    private void checkConnectionAndLoad() {
        progressLayout = findViewById(R.id.avAds_pRelative_root);
        // initRecycler must run before loadAds, because loadAds writes into ads and notifies
        // adAdapter, and both are null until then.
        DriverUtils.loadWhenOnline(progressLayout, new Runnable() {
            @Override
            public void run() {
                initRecycler();
                loadAds();
            }
        });
    }

    private void initRecycler() {
        adsRecycler = findViewById(R.id.avAds_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        adsRecycler.setLayoutManager(layoutManager);
        ads = new ArrayList<>();
        adAdapter = new AdAdapter(ads, this);
        adsRecycler.setAdapter(adAdapter);
    }

    private void loadAds() {
        progressLayout.showLoading();
        // This is a single read, not a live listener, so ads added on the server later appear only
        // when the screen is opened again.
        DriverUtils.getRealtimeDatabase()
                .child("AD")
                .child("driver")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        ads.clear();
                        // Children whose getValue gives null are skipped rather than added to the
                        // list.
                        for (DataSnapshot adSnapshot : dataSnapshot.getChildren()) {
                            AD ad = adSnapshot.getValue(AD.class);
                            if (ad != null) {
                                ads.add(ad);
                            }
                        }
                        adAdapter.notifyDataSetChanged();
                        // The ads count as read once they were loaded, even when there are none,
                        // so the notice on the home screen does not come back.
                        markAdsSeen();
                        // The empty flag lets showLoadedList tell a read with no ads apart from
                        // one that found ads.
                        DriverUtils.showLoadedList(progressLayout, ads.isEmpty());
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A cancelled read shows the error state and never reaches markAdsSeen, so
                        // no seen marker is written.
                        DriverUtils.showLoadError(progressLayout);
                    }
                });
    }

    /**
     * The marker sits under the driver's uid, so each driver has one value, overwritten on every
     * successful load.
     */
    private void markAdsSeen() {
        DriverUtils.getRealtimeDatabase()
                .child("AD_Seen")
                .child("driver")
                .child(DriverUtils.getCurrentUserId())
                .setValue(TimeUtils.getServerValues());
    }

    @Override
    public void callPhone(String phone) {
        // Null and empty numbers are ignored rather than opening the dialer with a bare tel: URI.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // ACTION_DIAL only opens the dialer with the number, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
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
        setContentView(R.layout.av_ads);
        // Returning here skips all view setup and loading, so nothing is read or written for a
        // driver who is not logged in.
        if (!DriverUtils.isDriverLoggedIn()) {
            DriverUtils.relogin(this);
            return;
        }
        backButton = findViewById(R.id.avAds_img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must follow setContentView, because it looks up the progress layout by id.
        checkConnectionAndLoad();
    }
}

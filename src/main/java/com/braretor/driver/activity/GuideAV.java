/*
 * Shows a read-only list of guide entries, loaded once from the Realtime Database. onCreate checks
 * the login and wires the back button, then gives DriverUtils.loadWhenOnline a Runnable that
 * creates the recycler and its shared list before starting the single read. The read refills that
 * list in place and notifies GuideAdapter. The empty flag passed to showLoadedList separates an
 * empty guide from a filled one.
 */
package com.braretor.driver.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.GuideAdapter;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.Guide;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import app.driver.util.DriverUtils;

import java.util.ArrayList;
import java.util.List;

import locale.LocaleWrapper;

/**
 * Shows the work guide from Guide/driver. Tapping an entry's image opens it full size (done by
 * GuideAdapter).
 */
public class GuideAV extends AppCompatActivity {

    private RecyclerView guideRecycler;
    private GuideAdapter guideAdapter;
    /**
     * Shared with GuideAdapter; it is only cleared and refilled, never replaced.
     */
    private List<Guide> guides;
    private ImageView backButton;
    private ProgressRelativeLayout progressLayout;

    private void checkConnectionAndLoad() {
        progressLayout = findViewById(R.id.avGuide_pRelative_root);
        DriverUtils.loadWhenOnline(progressLayout, new Runnable() {
            @Override
            public void run() {
                // initRecycler must run first, because loadGuide fills guides and notifies
                // guideAdapter, and both are null until then.
                initRecycler();
                loadGuide();
            }
        });
    }

    private void initRecycler() {
        guideRecycler = findViewById(R.id.avGuide_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        guideRecycler.setLayoutManager(layoutManager);
        guides = new ArrayList<>();
        guideAdapter = new GuideAdapter(guides, this);
        guideRecycler.setAdapter(guideAdapter);
    }

    private void loadGuide() {
        progressLayout.showLoading();
        // This is a single read, so guide changes made on the server appear only when the screen
        // is opened again.
        DriverUtils.getRealtimeDatabase()
                .child("Guide")
                .child("driver")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        guides.clear();
                        // Children whose getValue gives null are skipped, so they never reach the
                        // adapter.
                        for (DataSnapshot guideSnapshot : dataSnapshot.getChildren()) {
                            Guide guide = guideSnapshot.getValue(Guide.class);
                            if (guide != null) {
                                guides.add(guide);
                            }
                        }
                        guideAdapter.notifyDataSetChanged();
                        DriverUtils.showLoadedList(progressLayout, guides.isEmpty());
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A cancelled read leaves the list as it was and switches the layout to
                        // its error state.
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
        setContentView(R.layout.av_guide);
        // Returning here skips the back button and all loading for a driver who is not logged in.
        if (!DriverUtils.isDriverLoggedIn()) {
            DriverUtils.relogin(this);
            return;
        }
        backButton = findViewById(R.id.avGuide_img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        checkConnectionAndLoad();
    }
}

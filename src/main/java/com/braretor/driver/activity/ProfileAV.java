/*
 * Shows a user's profile: the name from <user_table>/<user_id>, and from User_Rating/<user_id> a
 * list of reviews, a whole-star average and per-star counts. Both ids come from the launching
 * intent. Loading runs as a fixed chain: loadProfile checks the connection and the extras,
 * loadContent shows loading and binds the views, and loadUser reads the user. loadUser then
 * creates the adapter before calling loadRatings, whose results fill that adapter. The rating
 * panel is made visible only when the table is Captain.
 */
package com.braretor.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ProfileRatingAdapter;

import com.google.firebase.database.DataSnapshot;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.Rating;
import com.braretor.driver.fbmodel.User;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import app.driver.util.DriverUtils;

import app.delivery.ActionBarViews;
import app.delivery.AppUpdateChecker;
import app.delivery.ScreenLauncher;
import app.delivery.SignInFlow;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import locale.LocaleWrapper;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import models.Review;

public class ProfileAV extends AppCompatActivity {

    private TextView nameText;
    private TextView fiveStarsText, fourStarsText, threeStarsText, twoStarsText, oneStarText;
    private LinearLayout ratingLayout;

    private MaterialRatingBar ratingBar;
    private ProfileRatingAdapter reviewAdapter;
    private RecyclerView ratingsRecycler;
    private LinearLayoutManager layoutManager;
    /**
     * The same list instance the adapter holds; countRatings appends to it and notifies
     * reviewAdapter, so setupAdapter must run before loadRatings.
     */
    private List<Review> reviews;
    /**
     * Set from the intent extras in loadProfile and used as database path segments by loadUser and
     * loadRatings.
     */
    private String userId, userTable;
    private ProgressRelativeLayout progressLayout;

    /**
     * Walks every child once. Each non-null Rating becomes a Review keyed by the child key, and
     * only one with non-empty stars text adds to the sum, the count and one star bucket.
     */
    private void countRatings(DataSnapshot dataSnapshot) {
        int count = 0;
        int rate = 0;
        int fiveStars = 0;
        int fourStars = 0;
        int threeStars = 0;
        int twoStars = 0;
        int oneStar = 0;
        for (DataSnapshot userIdSnapshot : dataSnapshot.getChildren()) {
            if (userIdSnapshot.exists()) {
                Rating rating = userIdSnapshot.getValue(Rating.class);
                if (rating != null) {
                    if (!TextUtils.isEmpty(rating.getStars())) {
                        // Float.parseFloat throws NumberFormatException on text that is not a
                        // number, and nothing here catches it.
                        float stars = Float.parseFloat(rating.getStars());
                        // The compound assignment converts the sum back to int after each step;
                        // with stars 5, 4 and 5 the sum is 14.
                        rate += stars;
                        // The buckets include their upper bound: 1 or less counts as one star, 1.5
                        // as two stars and 4.2 as five stars. A value above 5 fits no bucket but
                        // still adds to the sum and the count.
                        if (stars <= 1) {
                            oneStar++;
                        } else if (stars <= 2) {
                            twoStars++;
                        } else if (stars <= 3) {
                            threeStars++;
                        } else if (stars <= 4) {
                            fourStars++;
                        } else if (stars <= 5) {
                            fiveStars++;
                        }
                        count++;
                    }
                    // A Review is added even when its stars text is empty, so the list can hold
                    // more entries than count.
                    Review singleReview = new Review();
                    singleReview.setKey(userIdSnapshot.getKey());
                    singleReview.setRating(rating);
                    reviews.add(singleReview);
                    reviewAdapter.notifyDataSetChanged();
                }
            }
        }

        // Show ratings
        if (count > 0) {
            // Integer division gives a whole-star average: a sum of 14 over 3 ratings shows 4. If
            // every child had empty stars, count stays 0 and the counters keep the text the layout
            // already shows.
            showRatingCounts(rate / count, count, fiveStars, fourStars, threeStars, twoStars, oneStar);
        }
    }

    private void loadProfile() {
        // Looked up on every call, including retries, because loadContent and the database
        // callbacks use this field.
        progressLayout = findViewById(R.id.profileACT_progress);
        if (!DriverUtils.isOnline(this)) {
            progressLayout.showError(R.drawable.ic_no_wifi
                    , getString(R.string.no_connection_to_wifi),
                    getString(R.string.check_your_internet_connection), getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadProfile();
                        }
                    });
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                userId = intent.getStringExtra("user_id");
                userTable = intent.getStringExtra("user_table");
                // Both extras must be non-empty; otherwise the screen finishes without reading
                // anything.
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userTable)) {
                    loadContent();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    private void setupHeader() {
        ActionBarViews actionBarViews = new ActionBarViews(this);
        // The title is cleared. Refresh restarts the activity and so repeats the whole load chain,
        // and myOrders opens the order list screen through ScreenLauncher.
        actionBarViews.titleText.setText("");
        actionBarViews.backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBarViews.refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriverUtils.restartActivity(ProfileAV.this);
            }
        });
        actionBarViews.myOrdersImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenLauncher.startOrderLevel(ProfileAV.this, false);
            }
        });
        actionBarViews.homeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriverUtils.openHome(ProfileAV.this);
            }
        });
    }

    private void setupRecycler() {
        ratingsRecycler = findViewById(R.id.profileRatingFragment_recycler);
        ratingsRecycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        ratingsRecycler.setLayoutManager(layoutManager);
    }

    private void bindViews() {
        ratingLayout = findViewById(R.id.avProfile_lin_rating);
        nameText = findViewById(R.id.profileACT_txt_name);
        fiveStarsText = findViewById(R.id.profileRatingFragment_txt_5Stars_users);
        fourStarsText = findViewById(R.id.profileRatingFragment_txt_4Stars_users);
        threeStarsText = findViewById(R.id.profileRatingFragment_txt_3Stars_users);
        twoStarsText = findViewById(R.id.profileRatingFragment_txt_2Stars_users);
        oneStarText = findViewById(R.id.profileRatingFragment_txt_1Star_users);
        ratingBar = findViewById(R.id.profileRatingFragment_ratingBar);
        ratingBar.setIsIndicator(true);
        // setupRecycler runs here so that ratingsRecycler exists before nested scrolling is
        // switched off and before setupAdapter attaches an adapter to it.
        setupRecycler();
        ViewCompat.setNestedScrollingEnabled(ratingsRecycler, false);
    }

    private void loadUser() {
        DriverUtils.getRealtimeDatabase()
                .child(userTable)
                .child(userId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (DriverUtils.hasDatabaseValue(dataSnapshot)) {
                            User user = dataSnapshot.getValue(User.class);
                            // Only a non-null user shows content; a missing node or a null value
                            // falls through to the user-not-found empty state.
                            if (user != null) {
                                if (!TextUtils.isEmpty(user.getName())) {
                                    nameText.setText(user.getName());
                                }
                                // userTable is non-empty here because loadProfile only continues
                                // when both extras are set.
                                if (userTable.equals("Captain")) {
                                    ratingLayout.setVisibility(View.VISIBLE);
                                }
                                setupAdapter();
                                loadRatings();
                                // Content is shown at once. The ratings arrive later and update
                                // the counters and the list in place.
                                ProfileAV.this.progressLayout.showContent();
                                return;
                            }
                        }
                        ProfileAV.this.progressLayout.showEmpty(null, getString(R.string.user_not_found), null);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        ProfileAV.this.progressLayout.showEmpty(R.drawable.ic_load_error
                                , getString(R.string.error_while_handling_data), null);
                    }
                });
    }

    private void loadRatings() {
        DriverUtils.getRealtimeDatabase().child("User_Rating").child(userId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A missing node and a node with no children both end with zero counts and
                        // an empty rating bar.
                        if (dataSnapshot.exists()) {
                            if (dataSnapshot.getChildrenCount() > 0) {
                                countRatings(dataSnapshot);
                            } else {
                                showRatingCounts(0, 0, 0, 0, 0, 0, 0);
                            }
                        } else {
                            showRatingCounts(0, 0, 0, 0, 0, 0, 0);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A failed ratings read only shows a toast and leaves the already visible
                        // content as it is.
                        DriverUtils.postToastResource(R.string.error_while_handling_data, ProfileAV.this);
                    }
                });
    }

    private void loadContent() {
        // The loading state is shown before the views are bound and the asynchronous read starts,
        // so it covers the wait for loadUser.
        progressLayout.showLoading();
        bindViews();
        loadUser();
    }

    private void setupAdapter() {
        reviews = new ArrayList<>();
        // The cast holds because reviews was assigned an ArrayList on the line above.
        reviewAdapter = new ProfileRatingAdapter((ArrayList<Review>) reviews, this);
        ratingsRecycler.setAdapter(reviewAdapter);
    }

    private void showRatingCounts(int rate, int count, int fiveStars, int fourStars,
                                  int threeStars, int twoStars, int oneStar) {
        // setRating takes a float, so the int average fills whole stars only.
        ratingBar.setRating(rate);
        // Each counter reads as the number, a space and the user string; 3 becomes "3 " followed
        // by that string.
        String fiveStarResult = String.valueOf(fiveStars) + " " + getString(R.string.user);
        String fourStarResult = String.valueOf(fourStars) + " " + getString(R.string.user);
        String threeStarResult = String.valueOf(threeStars) + " " + getString(R.string.user);
        String twoStarResult = String.valueOf(twoStars) + " " + getString(R.string.user);
        String oneStarResult = String.valueOf(oneStar) + " " + getString(R.string.user);
        fiveStarsText.setText(fiveStarResult);
        fourStarsText.setText(fourStarResult);
        threeStarsText.setText(threeStarResult);
        twoStarsText.setText(twoStarResult);
        oneStarText.setText(oneStarResult);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_profile);

        DriverUtils.setStatusBarColorRes(R.color.white, this);
        // A driver who is not signed in goes to relogin, and the return stops onCreate before the
        // header or any load starts.
        if (!DriverUtils.isDriverLoggedIn()) {
            DriverUtils.relogin(this);
            return;
        }
        if (getIntent() == null) {
            finish();
        } else {
            setupHeader();
            loadProfile();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!DriverUtils.isDriverLoggedIn()) {
            // Here a driver who is not signed in is logged out rather than sent to relogin.
            // Otherwise four checks run on every return to the foreground.
            DriverUtils.logout(this);
        } else {
            DriverUtils.checkWalletBalance(this);

            AppUpdateChecker.checkAppVersion(this);

            SignInFlow flow = new SignInFlow(ProfileAV.this, false);
            flow.checkSignOut();

            DriverUtils.checkPendingOrders(ProfileAV.this);
        }
    }
}

/*
 * Home screen of the driver app: it lights and keeps on the screen over the lock screen, checks
 * that a driver is signed in, and loads a Google map once the device is online. When onMapReady
 * delivers the map, the views are bound, click handlers wired, the captain record in the Realtime
 * Database checked, the account amount loaded and map tracking started, so the view fields stay
 * null until that callback runs. The shared googleMap feeds two helpers: a lazily created
 * AppSession (locationTracker) that moves the driver online or offline, and a DriversTracker
 * (mapTracker) that AppSession callbacks and the pause/resume lifecycle start and stop. A local
 * broadcast receiver and the dialogs for menu, logout, overlay permission, ads and exit round out
 * the screen.
 */
package com.braretor.driver.activity;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braretor.driver.interf.Callback;
import callbacks.AgreementCallback;
import callbacks.SessionCallback;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.CaptainUptime;
import com.braretor.driver.fbmodel.User;
import com.braretor.driver.fbmodel.WorkArea;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import app.delivery.AppUpdateChecker;
import app.delivery.BatteryOptimizer;
import app.delivery.CaptainAmountReader;
import app.delivery.CaptainOrderMap;
import app.delivery.DriverRegulationsDialog;
import app.delivery.DriversTracker;
import app.delivery.PriceFormatter;
import app.delivery.ScreenLauncher;
import app.delivery.SignInFlow;
import app.delivery.TokenUploader;

import io.paperdb.Paper;

import java.util.Map;

import locale.LocaleWrapper;

import session.AppSession;
import session.GpsChecker;

import app.driver.util.DialogState;
import app.driver.util.DriverUtils;

public class HomeAV extends AppCompatActivity implements OnMapReadyCallback {

    private ImageView menuImage;
    private TextView amountText;
    private TextView uptimeText;
    private ProgressBar uptimeProgress;
    private TextView chargeText;
    private TextView statementText;
    private SwipeRefreshLayout swipeRefresh;
    private ImageView balanceToggle;
    /**
     * Set only in onMapReady and never cleared, so each helper built from it (AppSession,
     * DriversTracker, CaptainOrderMap) needs onMapReady to have run first.
     */
    private GoogleMap googleMap;
    /**
     * Only the receiver below reads this marker, removing it and setting it to null on each new
     * location.
     */
    private Marker userMarker;
    /**
     * Non-null only between onResume and onPause: a fresh receiver is registered on resume and
     * unregistered and nulled on pause.
     */
    private LocationReceiver locationReceiver;
    /**
     * Created once, on the first startMapUpdates that finds an active session and a ready map,
     * then reused across pause/resume cycles.
     */
    private DriversTracker mapTracker;
    /**
     * The single AppSession that toggles online/offline, built on the first uptime decision;
     * permission and activity results are forwarded to it only once it exists.
     */
    private AppSession locationTracker;
    /**
     * Replaced on each marker tap, so a granted call permission (request code 8356) dials through
     * the controller of the most recently tapped marker.
     */
    private CaptainOrderMap mapController;
    private ProgressRelativeLayout progressLayout;
    /**
     * Lets onBackPressed tell the second, confirmed call apart from the first one that only shows
     * the exit dialog.
     */
    private boolean exitConfirmed = false;
    /**
     * Acquired in onCreate with a timeout and released in onDestroy only if it is still held.
     */
    private PowerManager.WakeLock wakeLock;


    /**
     * Reads AD_Seen/driver/{uid} once and shows the full-screen ad dialog only when no value is
     * stored there. It runs on every onResume, so the dialog can appear again on each resume for
     * as long as that record is absent.
     */
    private void showAdDialog() {
        DriverUtils.getRealtimeDatabase()
                .child("AD_Seen")
                .child("driver")
                .child(DriverUtils.getCurrentUserId())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    // A failed read is ignored, so no ad dialog appears in that case.
                    @Override
                    public void onCancelled(DatabaseError error) {}

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (!DriverUtils.hasDatabaseValue(snapshot)) {
                            Dialog dialog = new Dialog(HomeAV.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                            // Not cancelable, so back or an outside tap cannot close it; the read
                            // button is the only way out, and it also opens the ads screen.
                            dialog.setCancelable(false);
                            View dialogView = LayoutInflater.from(HomeAV.this).inflate(R.layout.dialog_ad, null);
                            LinearLayout readButton = dialogView.findViewById(R.id.dialogAd_lin_read);

                            dialog.setContentView(dialogView);
                            readButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    DriverUtils.openAds(HomeAV.this);
                                }
                            });
                            dialog.show();
                        }
                    }
                });
    }

    private void checkConnectionAndLoad() {
        // progressLayout is assigned here, before initMap, which lets showMapError and the
        // snackbars later use it.
        progressLayout = findViewById(R.id.avHome_pRelative_root);

        // Without a connection, a retry screen appears and retry checks again. The map loads only
        // once the device is online.
        DriverUtils.loadWhenOnline(progressLayout, new Runnable() {
            @Override
            public void run() {
                initMap();
            }
        });
    }

    /**
     * The dialog is shown at once with empty text, then filled in when the Captain/{uid} read
     * returns. The status bar turns white while it is open and goes back to transparent and light
     * when it is dismissed.
     */
    private void showNavigatorDialog() {
        Dialog navigatorDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        navigatorDialog.setCancelable(true);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_navigator, null);

        navigatorDialog.setContentView(dialogView);

        TextView usernameText = dialogView.findViewById(R.id.dialogNavigator_txt_username);
        TextView workAreaText = dialogView.findViewById(R.id.dialogNavigator_txt_workArea);
        TextView categoryText = dialogView.findViewById(R.id.dialogNavigator_txt_category);

        DriverUtils.getRealtimeDatabase()
                .child("Captain")
                .child(DriverUtils.getCurrentUserId())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {
                        // A failed read closes the half-empty dialog rather than leaving it open
                        // without handlers.
                        navigatorDialog.dismiss();
                        DriverUtils.postToastResource(R.string.error_while_handling_data, HomeAV.this);
                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (DriverUtils.hasDatabaseValue(snapshot)) {
                            User user = snapshot.getValue(User.class);
                            String key = snapshot.getKey();
                            // The snapshot key is the user id, and the deserialised object does
                            // not carry it, so it is copied in by hand.
                            if (user != null) user.setId(key);

                            if (DriverUtils.isUserComplete(user)) {
                                // A name "Name" with job id "17" shows as "Name - 17".
                                usernameText.setText(user.getName() + " - " + user.getJobId());

                                if (!TextUtils.isEmpty(user.getCategory())) {
                                    categoryText.setText("(" + user.getCategory() + ")");
                                }

                                if (!TextUtils.isEmpty(user.getArea())) {
                                    // The area value "all" maps to a localized string; any other
                                    // value is treated as a key under WorkArea, and a second read
                                    // fetches its display name.
                                    if (user.getArea().equals("all")) {
                                        workAreaText.setText(R.string.all_areas);
                                    } else {
                                        DriverUtils.getRealtimeDatabase()
                                                .child("WorkArea")
                                                .child(user.getArea())
                                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(DataSnapshot snapshot) {
                                                        if (DriverUtils.hasDatabaseValue(snapshot)) {
                                                            WorkArea workArea = snapshot.getValue(WorkArea.class);
                                                            // If the WorkArea record or its area field is empty,
                                                            // the work area text stays as the layout left it.
                                                            if (workArea != null && !TextUtils.isEmpty(workArea.getArea())) {
                                                                workAreaText.setText(workArea.getArea());
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancelled(DatabaseError error) {
                                                        DriverUtils.postToastResource(R.string.onFailure, HomeAV.this);
                                                    }
                                                });
                                    }
                                }

                                TextView orderLevelText = dialogView.findViewById(R.id.dialogNavigator_txt_orderLevel);
                                TextView accountStatementText = dialogView.findViewById(R.id.dialogNavigator_txt_accountStatement);
                                TextView adsText = dialogView.findViewById(R.id.dialogNavigator_txt_ads);
                                TextView workGuideText = dialogView.findViewById(R.id.dialogNavigator_txt_workGuide);
                                TextView myQuotaText = dialogView.findViewById(R.id.dialogNavigator_txt_myQuota);
                                TextView newSubscribeText = dialogView.findViewById(R.id.dialogNavigator_txt_newSubscribe);
                                TextView profileText = dialogView.findViewById(R.id.dialogNavigator_txt_profile);
                                TextView logOutText = dialogView.findViewById(R.id.dialogNavigator_txt_logOut);

                                // The menu entries below only get their handlers once the user
                                // record is found complete, so an incomplete record leaves them
                                // inactive.
                                orderLevelText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ScreenLauncher.startOrderLevel(HomeAV.this, false);
                                    }
                                });

                                accountStatementText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ScreenLauncher.startCaptainBalance(HomeAV.this);
                                    }
                                });

                                adsText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DriverUtils.openAds(HomeAV.this);
                                    }
                                });

                                workGuideText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DriverUtils.openGuide(HomeAV.this);
                                    }
                                });

                                myQuotaText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });

                                newSubscribeText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ScreenLauncher.startSubscriptions(HomeAV.this, false);
                                    }
                                });

                                profileText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DriverUtils.openProfile(DriverUtils.getCurrentUserId(), "Captain", HomeAV.this);
                                    }
                                });

                                logOutText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showLogoutDialog();
                                    }
                                });

                                TextView closeText = dialogView.findViewById(R.id.dialogNavigator_txt_back);
                                closeText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        navigatorDialog.dismiss();
                                    }
                                });
                                // Returning here skips the relogin below, which runs in every
                                // other case: a missing record (with no toast) and an incomplete
                                // one (after the missing-info toast).
                                return;
                            }
                            DriverUtils.postToastResource(R.string.missid_info, HomeAV.this);
                        }
                        DriverUtils.relogin(HomeAV.this);
                    }
                });

        navigatorDialog.show();
        // The status bar is recoloured after show() so that it matches the white full-screen
        // dialog.
        DriverUtils.setStatusBarColorConditional(R.color.white, true, this);

        // The dismiss listener restores the status bar that onCreate sets, whether the dialog
        // closes through the back text, a cancel, or the read-failure path.
        navigatorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DriverUtils.setTransparentStatusBar(getWindow());
                DriverUtils.setLightStatusBar(getWindow());
            }
        });
    }

    /**
     * Asks the driver to allow drawing over other apps before going online. The primary dialog is
     * dismissed on either button before anything else happens.
     */
    private void showOverlayPermissionDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        View optionsView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);

        TextView titleText = optionsView.findViewById(R.id.dialogConfirm_txt_title);
        TextView positiveText = optionsView.findViewById(R.id.dialogConfirm_txt_positive);
        TextView negativeText = optionsView.findViewById(R.id.dialogConfirm_txt_negative);

        alertDialog.setView(optionsView);

        titleText.setText(getString(R.string.overlay_permission_message));
        positiveText.setText(getString(R.string.permit));
        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DriverUtils.dismissPrimaryDialog();
                try {
                    // Opens the overlay permission page for this package; both this path and the
                    // fallback use request code 3.
                    Intent intent = new Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName())
                    );
                    startActivityForResult(intent, 3);
                } catch (Exception e) {
                    // If the package-specific settings screen cannot be started, the general
                    // settings screen opens instead.
                    startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 3);
                }
            }
        });

        negativeText.setText(R.string.cancel);
        negativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriverUtils.dismissPrimaryDialog();
            }
        });

        DriverUtils.showDialog(alertDialog);
    }

    /**
     * Reads the captain record once. A complete, unblocked record is cached with saveUser, the
     * uptime view is refreshed through a display-only AppSession (last argument false), and the
     * uptime tap is enabled. A blocked record shows the blocked dialog, and a missing or
     * incomplete one signs the driver out.
     */
    private void checkCaptainStatus() {
        DriverUtils.getRealtimeDatabase()
                .child("Captain")
                .child(DriverUtils.getCurrentUserId())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError error) {
                        DriverUtils.postToastResource(R.string.error_while_handling_data, HomeAV.this);
                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (DriverUtils.hasDatabaseValue(snapshot)) {
                            User user = snapshot.getValue(User.class);
                            if (DriverUtils.isUserComplete(user)) {
                                if (!user.isBlock()) {
                                    DriverUtils.saveUser(user);
                                    // This AppSession is separate from locationTracker and is used
                                    // here only to refresh the uptime display.
                                    AppSession session = new AppSession(
                                            uptimeText,
                                            uptimeProgress,
                                            progressLayout,
                                            googleMap,
                                            HomeAV.this,
                                            false
                                    );

                                    session.refreshUptime();
                                    // The uptime tap is wired only for an unblocked captain, so a
                                    // blocked driver cannot start the online flow from this
                                    // screen.
                                    setupUptimeClick();
                                } else {
                                    showBlockedDialog();
                                }
                            } else {
                                DriverUtils.postToastResource(R.string.missid_info, HomeAV.this);
                                DriverUtils.logout(HomeAV.this);
                            }
                        } else {
                            DriverUtils.postToastResource(R.string.missid_info, HomeAV.this);
                            DriverUtils.logout(HomeAV.this);
                        }
                    }
                });
    }

    /**
     * Hides the built-in map controls and applies the raw JSON style resource my_map_style.
     */
    private void applyMapStyle() {
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.my_map_style));
    }

    /**
     * Swaps between the uptime text and its spinner: true shows the text and hides the spinner,
     * false does the reverse while a request is running.
     */
    private void showUptimeText(boolean showText) {
        if (showText) {
            uptimeText.setVisibility(View.VISIBLE);
            uptimeProgress.setVisibility(View.GONE);
        } else {
            uptimeText.setVisibility(View.GONE);
            uptimeProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the map asynchronously with this activity as the callback. A missing fragment makes
     * getMapAsync throw on null, and that or any other exception lands in the error view.
     */
    private void initMap() {
        try {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.avHome_map);
            mapFragment.getMapAsync(this);
        } catch (Exception e) {
            showMapError();
        }
    }

    /**
     * Called from onMapReady, not onCreate, so every view field stays null until the map is ready.
     * Both uptime views start hidden.
     */
    private void bindViews() {
        uptimeText = findViewById(R.id.avHome_txt_uptime);
        uptimeText.setVisibility(View.GONE);
        uptimeProgress = findViewById(R.id.avHome_progressBar_uptime);
        uptimeProgress.setVisibility(View.GONE);
        swipeRefresh = findViewById(R.id.avHome_swipe);
        menuImage = findViewById(R.id.avHome_img_menu);
        chargeText = findViewById(R.id.avHome_txt_charge);
        amountText = findViewById(R.id.avHome_txt_captainAmount);
        balanceToggle = findViewById(R.id.avHome_img_hidden);
        statementText = findViewById(R.id.avHome_txt_accountStatement);
    }

    /**
     * Tapping any marker builds a new CaptainOrderMap for it and shows that captain's location.
     */
    private void setupMapCallback() {
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                mapController = new CaptainOrderMap(marker, googleMap, progressLayout, HomeAV.this);
                mapController.showCaptainLocation();
                // Returning true consumes the tap, so the map's default marker behaviour (info
                // window and camera move) does not run.
                return true;
            }
        });
    }

    /**
     * Tapping the uptime text reads CaptainUptime/{uid} from Firestore to decide whether the
     * driver goes online or offline.
     */
    private void setupUptimeClick() {
        uptimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner replaces the text while the request runs. Each branch below that
                // ends without going online shows the text again.
                showUptimeText(false);
                DriverUtils.getFirestore()
                        .collection("CaptainUptime")
                        .document(DriverUtils.getCurrentUserId())
                        .get()
                        .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot snapshot) {
                                // A valid document with uptime lets the driver toggle; without
                                // uptime the driver is kept offline and told so.
                                if (DriverUtils.isValidSnapshot(snapshot) && DriverUtils.hasUptime(snapshot.toObject(CaptainUptime.class))) {
                                    // A non-null online field means the driver is already online,
                                    // so this tap takes them offline.
                                    if (snapshot.toObject(CaptainUptime.class).getOnline() != null) {
                                        startWorkTracking(false);
                                    } else {
                                        // On API 23 and above, going online needs the
                                        // draw-over-other-apps permission; without it the request
                                        // stops here and the permission dialog is shown.
                                        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(HomeAV.this)) {
                                            showUptimeText(true);
                                            showOverlayPermissionDialog();
                                        } else {
                                            // Going online also requires agreeing to the driver
                                            // regulations; the online step runs only from
                                            // onAgreed.
                                            new DriverRegulationsDialog(HomeAV.this, new AgreementCallback() {
                                                @Override
                                                public void onAgreed() {
                                                    // On an emulator the driver is forced offline and
                                                    // asked to uninstall fake GPS apps instead of going
                                                    // online.
                                                    if (DriverUtils.isEmulator(HomeAV.this)) {
                                                        startWorkTracking(false);
                                                        showUptimeText(true);
                                                        DriverUtils.showSnackbar(R.string.please_uninstall_fake_gps_app, progressLayout);
                                                    } else {
                                                        startWorkTracking(true);
                                                    }
                                                }
                                            }).showDialog();
                                        }
                                    }
                                } else {
                                    startWorkTracking(false);
                                    showUptimeText(true);
                                    DriverUtils.showSnackbar(R.string.you_have_not_uptime_program, progressLayout);
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // On a failed read the text is restored and the exception message
                                // is shown as a toast.
                                showUptimeText(true);
                                DriverUtils.postToast(e.getMessage(), HomeAV.this);
                            }
                        });
            }
        });
    }

    /**
     * Wires the screen controls once the views exist. Pull-to-refresh restarts the activity, which
     * reruns the whole onCreate and onMapReady chain.
     */
    private void setupClickListeners() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                DriverUtils.restartActivity(HomeAV.this);
            }
        });

        menuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNavigatorDialog();
            }
        });

        chargeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenLauncher.startSubscriptions(HomeAV.this, false);
            }
        });

        // Tapping the hidden-balance icon replaces it with the amount text and sums the current
        // balances. The icon is not brought back, so later taps are not possible until the screen
        // is recreated.
        balanceToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                balanceToggle.setVisibility(View.GONE);
                amountText.setVisibility(View.VISIBLE);
                amountText.setText("");

                DriverUtils.getFirestore()
                        .collection("CaptainBalance")
                        .document(DriverUtils.getCurrentUserId())
                        .collection("balances")
                        .get()
                        .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                            @Override
                            public void onSuccess(QuerySnapshot snapshots) {
                                // With no balance documents the amount shows "-".
                                if (DriverUtils.hasDocuments(snapshots)) {
                                    // Sum every balance entry's "value" field
                                    double total = 0.0;
                                    // Entries with a null or blank value are skipped; each other
                                    // value must parse as a double, for example "12.5" and "-20"
                                    // sum to -7.5.
                                    for (DocumentSnapshot doc : snapshots.getDocuments()) {
                                        if (doc.get("value") != null && !TextUtils.isEmpty(doc.get("value").toString().trim())) {
                                            total += Double.valueOf(doc.get("value").toString().trim());
                                        }
                                    }

                                    String formatted = PriceFormatter.formatPrice(total);
                                    amountText.setText(formatted);

                                    // The colour is chosen by parsing the formatted text back, so
                                    // formatPrice must return a string Double.parseDouble accepts.
                                    // Zero counts as minus: -7.5 and 0 both get money_minus_color,
                                    // while 3 gets money_plus_color.
                                    if (Double.parseDouble(amountText.getText().toString().trim()) <= 0.0) {
                                        amountText.setTextColor(ContextCompat.getColor(HomeAV.this, R.color.money_minus_color));
                                    } else {
                                        amountText.setTextColor(ContextCompat.getColor(HomeAV.this, R.color.money_plus_color));
                                    }
                                } else {
                                    amountText.setText("-");
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                DriverUtils.postToastResource(R.string.onFailure, HomeAV.this);
                            }
                        });
            }
        });

        statementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenLauncher.startCaptainBalance(HomeAV.this);
            }
        });
    }

    /**
     * Null-safe, and it nulls the field afterwards, so a second call without a register in between
     * does nothing.
     */
    private void unregisterLocationReceiver() {
        if (locationReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
        }
        locationReceiver = null;
    }

    /**
     * A new receiver is created on each call, so its stored positions start empty after every
     * resume. LocalBroadcastManager delivers only broadcasts sent inside this app with the action
     * "new_location".
     */
    private void registerLocationReceiver() {
        locationReceiver = new LocationReceiver();
        IntentFilter filter = new IntentFilter("new_location");
        LocalBroadcastManager.getInstance(this).registerReceiver(locationReceiver, filter);
    }

    /**
     * Creates locationTracker on first use (a tracking AppSession, last argument true) and wires
     * its callbacks to map updates. true asks it to go online and false to go offline, with the
     * flag passed as true.
     */
    private void startWorkTracking(boolean canStart) {
        if (locationTracker == null) {
            locationTracker = new AppSession(
                    uptimeText,
                    uptimeProgress,
                    progressLayout,
                    googleMap,
                    this,
                    true
            );

            // Going online starts the map tracker and going offline stops it, keeping map updates
            // in step with the driver's state.
            locationTracker.setSessionCallback(new SessionCallback() {
                @Override
                public void onStopped() {
                    stopMapUpdates();
                }

                @Override
                public void onStarted() {
                    startMapUpdates();
                }
            });
        }

        if (canStart) {
            locationTracker.goOnline();
        } else {
            locationTracker.goOffline(true);
        }
    }

    /**
     * Not cancelable; OK only dismisses it and the driver stays on this screen without the uptime
     * tap being enabled.
     */
    private void showBlockedDialog() {
        AlertDialog.Builder blockDialog = new AlertDialog.Builder(this);
        blockDialog.setCancelable(false);
        blockDialog.setTitle(R.string.block_use_app);
        blockDialog.setMessage(R.string.block_dialog_message);
        blockDialog.setIcon(R.drawable.ic_blocked_account);
        blockDialog.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        DriverUtils.showDialog(blockDialog);
    }

    /**
     * Fetches the account amount asynchronously and shows it formatted; a failure shows the error
     * text as a toast.
     */
    private void loadAccountAmount() {
        new CaptainAmountReader(DriverUtils.getCurrentUserId(), this).fetchAmount(new Callback() {
            @Override
            public void onFailure(String errorMessage) {
                DriverUtils.postToast(errorMessage, HomeAV.this);
            }

            @Override
            public void onSuccess(Map<String, Object> data) {
                // The "amount" entry must be a Double: a missing entry gives null, and another
                // numeric type fails the cast.
                String formatted = PriceFormatter.formatPrice((Double) data.get("amount"));
                amountText.setText(PriceFormatter.formatPriceSpan(formatted));
            }
        });
    }

    /**
     * Replaces the screen content with the empty state, showing the error icon and a failed-map
     * message.
     */
    private void showMapError() {
        progressLayout.showEmpty(R.drawable.ic_load_error, getString(R.string.failed_inflate_map), null);
    }

    /**
     * Confirms sign-out. The driver must be online and have no order in the shipping level; only
     * then does SignInFlow force a relogin.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder logoutDialog = new AlertDialog.Builder(this);
        logoutDialog.setTitle(R.string.log_out);
        logoutDialog.setMessage(R.string.do_you_want_to_sign_out_from_app);
        logoutDialog.setCancelable(true);
        logoutDialog.setIcon(R.drawable.ic_log_out);

        logoutDialog.setPositiveButton(R.string.log_out, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The online check runs before any query, so offline taps end with a toast and no
                // network call.
                if (!DriverUtils.isOnline(HomeAV.this)) {
                    DriverUtils.postToastResource(R.string.check_your_internet_connection, HomeAV.this);
                } else {
                    // Signing out is refused while an order is still being shipped
                    DriverUtils.getFirestoreCollection("Order")
                            .whereEqualTo("driverId", DriverUtils.getCurrentUserId())
                            .whereEqualTo("level", "shipping")
                            .get()
                            .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                @Override
                                public void onSuccess(QuerySnapshot snapshots) {
                                    // Any matching document, even one, blocks sign-out.
                                    if (DriverUtils.hasDocuments(snapshots)) {
                                        DriverUtils.postToastResource(R.string.you_can_not_sign_out_while_you_have_order, HomeAV.this);
                                    } else {
                                        new SignInFlow(HomeAV.this, false).forceRelogin();
                                    }
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    DriverUtils.postToastResource(R.string.onFailure, HomeAV.this);
                                }
                            });
                }
            }
        });

        logoutDialog.setNegativeButton(R.string.retreat, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        logoutDialog.show();
    }

    /**
     * Called from onMapReady, onResume and the session's onStarted. Stopping first means each
     * start begins from a stopped tracker.
     */
    private void startMapUpdates() {
        stopMapUpdates();

        // No tracking unless a session is active, so an offline driver does not get map updates.
        if (!AppSession.isActive()) {
            return;
        }

        // onResume can run before onMapReady has supplied the map; in that case tracking waits for
        // onMapReady to call this again.
        if (googleMap == null) {
            return;
        }

        if (mapTracker == null) {
            mapTracker = new DriversTracker(googleMap, this);
        }

        // The tracker may be built while tracking is disabled; in that case it just stays stopped.
        if (!DriverUtils.isTrackingDisabled()) {
            mapTracker.startTracking();
        }
    }

    /**
     * Safe to call before any tracker exists; it only stops one that has been created.
     */
    private void stopMapUpdates() {
        if (mapTracker != null) {
            mapTracker.stopTracking();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped by LocaleWrapper before the activity uses it, so resources
        // resolve through the wrapped context.
        super.attachBaseContext(LocaleWrapper.wrap(base));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The field is assigned before the null check, so a null map leaves googleMap null and
        // shows the error view.
        this.googleMap = googleMap;
        if (googleMap == null) {
            showMapError();
            return;
        }
        applyMapStyle();
        // Views must be bound before the calls below, which set listeners on them and pass them to
        // AppSession.
        bindViews();
        setupClickListeners();
        // The captain check builds an AppSession from googleMap and the uptime views, so it has to
        // follow both the map assignment and bindViews.
        checkCaptainStatus();
        setupMapCallback();
        loadAccountAmount();
        startMapUpdates();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 2 is handled, and only once locationTracker exists. With GPS on, the
        // result goes to the tracker; otherwise the uptime text is restored and a toast shown.
        if (requestCode == 2 && locationTracker != null) {
            if (GpsChecker.isGpsEnabled(this)) {
                locationTracker.onActivityResult(requestCode, resultCode, intent);
            } else {
                showUptimeText(true);
                DriverUtils.postToastResource(R.string.gps_not_enabled, this);
            }
        }
    }

    /**
     * The first press shows an exit dialog. Confirming sets exitConfirmed and calls this method
     * again, and that second pass resets the flag and runs the normal back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (exitConfirmed) {
            exitConfirmed = false;
            super.onBackPressed();
        } else {
            AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
            exitDialog.setTitle(R.string.do_you_wanna_exit_app);
            exitDialog.setIcon(R.drawable.ic_exit_app);
            exitDialog.setCancelable(true);
            exitDialog.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The flag is set before the recursive call so that call takes the exit branch
                    // instead of opening the dialog again.
                    exitConfirmed = true;
                    onBackPressed();
                }
            });

            exitDialog.setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DriverUtils.dismissPrimaryDialog();
                }
            });

            DriverUtils.showDialog(exitDialog);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Wake the screen for ten minutes when the activity is opened
        PowerManager powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
        // The full wake lock, combined with the wake-up flag, turns the screen on when acquired.
        wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "TopDeliveryDriver:tag"
        );

        // The timeout is 10 * 60 * 1000 = 600000 ms, so the lock ends by itself after ten minutes
        // unless the screen is destroyed first.
        wakeLock.acquire(10 * 60 * 1000L);

        // These window flags keep the screen on and show the activity over the lock screen; on API
        // 27 and above the setShowWhenLocked and setTurnScreenOn calls below do the same through
        // the newer API.
        int flags = android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;

        getWindow().addFlags(flags);
        DriverUtils.setTransparentStatusBar(getWindow());
        setContentView(R.layout.av_home);
        DriverUtils.setLightStatusBar(getWindow());

        // setShowWhenLocked and setTurnScreenOn exist only from API 27 (O_MR1), hence the version
        // guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        }

        // requestDismissKeyguard exists from API 26 (O); a null KeyguardManager is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null) {
                keyguardManager.requestDismissKeyguard(this, null);
            }
        }

        // A signed-out driver or a missing launch intent leads straight to logout; only otherwise
        // does the map start loading.
        if (!DriverUtils.isDriverLoggedIn() || getIntent() == null) {
            DriverUtils.logout(HomeAV.this);
        } else {
            checkConnectionAndLoad();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home_options, menu);
        return true;
    }

    /**
     * Undoes the onResume work that should not run in the background: the secondary dialog is
     * closed, location broadcasts stop and map tracking stops.
     */
    @Override
    protected void onPause() {
        super.onPause();
        DriverUtils.dismissSecondaryDialog();
        unregisterLocationReceiver();
        stopMapUpdates();
    }

    /**
     * The lock may have already timed out, so it is released only if still held.
     */
    @Override
    protected void onDestroy() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 1 goes to locationTracker when it exists. Code 8356 dials through the last
        // marker controller if the first result is granted, and an empty or denied result shows a
        // toast.
        if (requestCode == 1) {
            if (locationTracker != null) {
                locationTracker.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } else if (requestCode == 8356) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mapController != null) {
                    mapController.dialPhone();
                }
            } else {
                DriverUtils.postToastResource(R.string.no_permissions_granted, this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A driver who has signed out is logged out here and every later step is skipped,
        // including registering the receiver.
        if (!DriverUtils.isDriverLoggedIn()) {
            DriverUtils.logout(HomeAV.this);
            return;
        }

        DriverUtils.onHomeResumed(this);
        new TokenUploader().fetchToken();
        // Resets the shared DialogState flag to false whenever this screen resumes.
        DialogState.chatRoomInFront = false;
        DriverUtils.checkPlayServices(this);
        new SignInFlow(this, false).checkSignOut();

        AppUpdateChecker.checkAppVersion(this);
        showAdDialog();
        BatteryOptimizer.checkAndRequestIgnore(this);
        BatteryOptimizer.checkPowerSaveAndWarn(this);
        // Paired with unregisterLocationReceiver in onPause, so location broadcasts arrive only
        // while this screen is in the foreground.
        registerLocationReceiver();
        DriverUtils.checkPendingOrders(this);
        // Restarts tracking that onPause stopped; before onMapReady it returns without doing
        // anything, because googleMap is still null.
        startMapUpdates();
    }

    /** Reads the last stored position whenever a "new_location" broadcast arrives. */
    public class LocationReceiver extends BroadcastReceiver {

        /**
         * Instance fields on the receiver, so they reset whenever onResume registers a new
         * receiver.
         */
        LatLng previousLatLng = null;
        LatLng currentLatLng = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            // The broadcast carries no payload that is read here; the position comes from the
            // "latlng" key in Paper's default book, and null is used when it is absent.
            currentLatLng = Paper.book().read("latlng", null);

            // Without a stored position, the marker and previousLatLng are left untouched.
            if (currentLatLng == null) {
                return;
            }

            // userMarker is a field of the enclosing activity, which this inner class reaches
            // directly.
            if (userMarker != null) {
                userMarker.remove();
                userMarker = null;
            }

            // After each handled broadcast both fields hold the same position.
            previousLatLng = currentLatLng;
        }
    }
}

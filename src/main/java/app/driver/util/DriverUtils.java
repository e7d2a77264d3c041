/*
 * Holds static helpers that the driver screens share. The signed-in driver is read in two steps:
 * the uid comes from Firebase Auth, and the driver record is read from Paper under that uid.
 * getDriverType, and through it the location node and GeoFire, depend on that record, so they give
 * null until saveUser has stored it. Two pieces of process-wide state live here, the lazily built
 * Directions client and the looping trip-sound player. The two dialog slots in DialogState are
 * also shared, and are replaced and dismissed by the dialog helpers. The remaining methods are
 * stateless conversions, checks and screen launches.
 */
package app.driver.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.braretor.driver.R;
import com.braretor.driver.activity.AdsAV;
import com.braretor.driver.activity.ChatRoomAV;
import com.braretor.driver.activity.GuideAV;
import com.braretor.driver.activity.HomeAV;
import com.braretor.driver.activity.ProfileAV;
import com.braretor.driver.activity.RegisterAV;
import com.braretor.driver.activity.TrackingAV;
import com.braretor.driver.fbmodel.CaptainAmount;
import com.braretor.driver.fbmodel.CaptainUptime;
import com.braretor.driver.fbmodel.CmLatLng;
import com.braretor.driver.fbmodel.CustomerPhone;
import com.braretor.driver.fbmodel.DrivingPrice;
import com.braretor.driver.fbmodel.Guide;
import com.braretor.driver.fbmodel.MultiCallConfig;
import com.braretor.driver.fbmodel.Order;
import com.braretor.driver.fbmodel.ServerTime;
import com.braretor.driver.fbmodel.Token;
import com.braretor.driver.fbmodel.Tracking;
import com.braretor.driver.fbmodel.User;
import com.braretor.driver.fbmodel.YalaCustomerCall;
import com.braretor.driver.tracker.GPSService;
import com.firebase.geofire.GeoFire;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.WriteBatch;
import com.squareup.picasso.Picasso;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import app.delivery.CaptainAmountReader;
import app.delivery.PlayServicesHelper;
import app.delivery.PriceFormatter;
import app.delivery.ProgressDialogHelper;
import app.delivery.ScreenLauncher;
import app.delivery.TokenUploader;
import app.task.details.TaskDetailsSheet;

import com.braretor.driver.interf.Callback;

import io.paperdb.Paper;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

import session.AppSession;

/**
 * Shared helpers of the app: Firebase access, the signed-in driver, navigation, dialogs, toasts,
 * status bar, trip sound and reminder, and small price and distance conversions.
 */
public class DriverUtils {

    /**
     * The Directions request; the caller passes the full URL, so the base URL is not used.
     */
    public interface MapsApi {
        @GET
        Call<String> getPath(@Url String url);
    }

    /**
     * Built on the first getMapsApi call and reused for every later request.
     */
    private static MapsApi mapsApi;

    /**
     * The one player behind the new-order sound; it is null whenever no sound is looping. Only
     * startTripSound and stopTripSound create or release it.
     */
    private static MediaPlayer tripPlayer;

    // =========================
    // Firebase
    // =========================

    public static DatabaseReference getRealtimeDatabase() {
        // The root of the Realtime Database; callers add child paths to it.
        return FirebaseDatabase.getInstance().getReference();
    }

    public static FirebaseFirestore getFirestore() {
        return FirebaseFirestore.getInstance();
    }

    public static CollectionReference getFirestoreCollection(String name) {
        return getFirestore().collection(name);
    }

    public static WriteBatch getFirestoreWriteBatch() {
        return getFirestore().batch();
    }

    /**
     * The location node follows the driver type: "small" drivers are on Car_Location and "big"
     * ones on Van_Location. Any other type gives null.
     */
    public static String getLocationCollection() {
        // The type comes from the cached driver record, so a signed-out driver or one with no
        // cached record gets null here as well.
        String type = getDriverType();
        if ("small".equals(type)) {
            return "Car_Location";
        } else if ("big".equals(type)) {
            return "Van_Location";
        }
        return null;
    }

    /**
     * GeoFire on the driver's location node, or null while the driver type is unknown.
     */
    public static GeoFire getDriverLocationQuery() {
        String node = getLocationCollection();
        // isEmpty also covers the null that getLocationCollection returns for an unknown type.
        if (TextUtils.isEmpty(node)) {
            return null;
        }
        // A new GeoFire is made on each call, bound to Car_Location or Van_Location.
        return new GeoFire(getRealtimeDatabase().child(node));
    }

    public static MapsApi getMapsApi() {
        if (mapsApi == null) {
            // Retrofit needs a base URL to build, but each getPath call supplies its own absolute
            // URL. The scalars converter hands the response body back as a raw String for the
            // caller to parse.
            mapsApi = new Retrofit.Builder()
                    .baseUrl("https://maps.googleapis.com/")
                    .addConverterFactory(ScalarsConverterFactory.create())
                    // Answers reach the callers (views, toasts) on the main thread, as Retrofit does on Android.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(MapsApi.class);
        }
        return mapsApi;
    }

    /**
     * exists() is false for a node that holds no value, so a missing path and a null snapshot are
     * treated alike.
     */
    public static boolean hasDatabaseValue(DataSnapshot snapshot) {
        return snapshot != null && snapshot.exists();
    }

    /**
     * A missing document gives a non-null snapshot with exists() false, so both checks are needed.
     */
    public static boolean isValidSnapshot(DocumentSnapshot snapshot) {
        return snapshot != null && snapshot.exists();
    }

    /**
     * true only when the query returned at least one document.
     */
    public static boolean hasDocuments(QuerySnapshot snapshots) {
        return snapshots != null && !snapshots.isEmpty();
    }

    // =========================
    // Signed-in driver
    // =========================

    /**
     * The Firebase user's uid, or null when no one is signed in. The driver record is cached in
     * Paper under this id.
     */
    public static String getCurrentUserId() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // An empty uid is treated like no user, so callers only need to test for null.
        if (firebaseUser == null || TextUtils.isEmpty(firebaseUser.getUid())) {
            return null;
        }
        return firebaseUser.getUid();
    }

    private static User getCurrentUser() {
        String id = getCurrentUserId();
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        // The second argument is Paper's default, so a uid with no saved record yields null
        // instead of throwing.
        return Paper.book().read(id, null);
    }

    /**
     * Must be called while signed in, so that the record is stored under the same uid key that
     * getCurrentUser reads later.
     */
    public static void saveUser(User user) {
        Paper.book().write(getCurrentUserId(), user);
    }

    public static String getCurrentUserName() {
        // Each of these getters reads the whole record from Paper again; a field missing from the
        // record comes back as null.
        User user = getCurrentUser();
        return user != null ? user.getName() : null;
    }

    public static String getCurrentUserPhone() {
        User user = getCurrentUser();
        return user != null ? user.getPhone() : null;
    }

    public static String getDriverArea() {
        User user = getCurrentUser();
        return user != null ? user.getArea() : null;
    }

    public static String getDriverType() {
        User user = getCurrentUser();
        return user != null ? user.getDriverType() : null;
    }

    /**
     * A Firebase user is signed in.
     */
    public static boolean isLoggedIn() {
        // true even before the driver record is cached. isDriverLoggedIn is the stricter check.
        return getCurrentUserId() != null;
    }

    /**
     * A Firebase user is signed in and the driver record is cached for that user.
     */
    public static boolean isDriverLoggedIn() {
        // false when signed in but the record was never saved, e.g. before registration completes.
        return getCurrentUser() != null;
    }

    /**
     * Tracking is stopped and the token removed while the session can still name the driver; then
     * the sign-in is ended, the whole Paper book is wiped and the login screen opens. The toast is
     * posted to the main looper because the push service calls this from a worker thread.
     */
    public static void logout(Context context) {
        new AppSession(true, context).stop(true);
        new TokenUploader().removeToken();
        // signOut returns a Task that is not awaited, so the login screen opens while the sign-out
        // may still be running.
        AuthUI.getInstance().signOut(context);
        // destroy removes every key in the default book, not only the driver record.
        Paper.book().destroy();
        ScreenLauncher.startLogin(context);
        postToastResourceSafe(R.string.signed_out, context);
    }

    public static void relogin(Context context) {
        // Unlike logout, this keeps the sign-in, the token and the cached data, and only opens the
        // login screen.
        ScreenLauncher.startLogin(context);
    }

    // =========================
    // Navigation
    // =========================

    public static void openHome(Context context) {
        Intent intent = new Intent(context, HomeAV.class);
        // NEW_TASK together with CLEAR_TASK empties the back stack, so Home becomes the only
        // screen. NEW_TASK also lets a non-activity context, such as a service, start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void openRegister(Activity activity) {
        Intent intent = new Intent(activity, RegisterAV.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        // The caller is finished as well, so back cannot return to it.
        activity.finish();
    }

    public static void openProfile(String userId, String userType, Activity activity) {
        Intent intent = new Intent(activity, ProfileAV.class);
        // ProfileAV reads these two extras; the type travels under the "user_table" key.
        intent.putExtra("user_id", userId);
        intent.putExtra("user_table", userType);
        activity.startActivity(intent);
    }

    public static void openAds(Activity activity) {
        activity.startActivity(new Intent(activity, AdsAV.class));
    }

    public static void openGuide(Activity activity) {
        activity.startActivity(new Intent(activity, GuideAV.class));
    }

    /**
     * The chat is with the order's store, so the store is the other party.
     */
    public static void openChatRoom(String orderId, String storeId, Context context) {
        Intent intent = new Intent(context, ChatRoomAV.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("other_id", storeId);
        context.startActivity(intent);
    }

    public static void showTaskDetailsSheet(String taskId, FragmentActivity activity) {
        // The fixed tag names the sheet in the fragment manager.
        new TaskDetailsSheet(taskId, activity).show(activity.getSupportFragmentManager(), "TaskDetailsSheet");
    }

    public static void restartActivity(Activity activity) {
        // The intent is taken before finish and reused, so the new instance gets the same extras.
        Intent intent = activity.getIntent();
        activity.finish();
        activity.startActivity(intent);
    }

    // =========================
    // Dialogs and messages
    // =========================

    /**
     * Replaces the alert kept in DialogState.primaryDialog with the new one.
     */
    public static void showDialog(AlertDialog.Builder builder) {
        // The old alert is closed first. Without this, a still-showing dialog would lose its only
        // reference and could no longer be dismissed through DialogState.
        dismissPrimaryDialog();
        DialogState.primaryDialog = builder.create();
        DialogState.primaryDialog.show();
    }

    public static void dismissPrimaryDialog() {
        if (DialogState.primaryDialog != null) {
            try {
                // A dismiss that throws, for instance when the dialog's window is already gone, is
                // printed and ignored. The field keeps its old reference afterwards.
                DialogState.primaryDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void dismissSecondaryDialog() {
        if (DialogState.secondaryDialog != null) {
            try {
                DialogState.secondaryDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the progress dialog; the caller's listeners dismiss it.
     */
    public static void showProgressDialog(Context context) {
        // DialogState.secondaryDialog holds it, and dismissSecondaryDialog closes it.
        new ProgressDialogHelper(context).showProgress();
    }

    public static void showImageDialog(String url, Activity activity) {
        ImageView imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);
        // Picasso loads in the background, so the dialog may open empty and fill in later;
        // adjustViewBounds keeps the image's aspect ratio.
        Picasso.get().load(url).into(imageView);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(imageView);
        showDialog(builder);
    }

    /**
     * Runs load when the device is online; offline, the layout shows the no-connection error,
     * whose retry button checks again.
     */
    public static void loadWhenOnline(final ProgressRelativeLayout layout, final Runnable load) {
        Context context = layout.getContext();
        // Connectivity is checked only once per call. Nothing retries by itself; only the retry
        // button below starts a new check.
        if (isOnline(context)) {
            load.run();
            return;
        }
        layout.showError(R.drawable.ic_no_wifi, context.getString(R.string.no_connection_to_wifi),
                context.getString(R.string.check_your_internet_connection), context.getString(R.string.retry),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Going through loadWhenOnline again either runs load or shows the same
                        // error again, so retry can be pressed any number of times.
                        loadWhenOnline(layout, load);
                    }
                });
    }

    /**
     * A loaded list: its content, or the not-found notice when it is empty.
     */
    public static void showLoadedList(ProgressRelativeLayout layout, boolean empty) {
        if (empty) {
            // The null listener leaves the empty state without a button.
            layout.showEmpty(R.drawable.ic_add_alert_black_24dp, layout.getContext().getString(R.string.not_found), null);
        } else {
            layout.showContent();
        }
    }

    public static void showLoadError(ProgressRelativeLayout layout) {
        // This uses the empty state with an error icon, not showError, so no retry button is
        // offered.
        layout.showEmpty(R.drawable.ic_error, layout.getContext().getString(R.string.error_while_handling_data), null);
    }

    public static void showSnackbar(int msgRes, View view) {
        Snackbar.make(view, msgRes, Snackbar.LENGTH_LONG).show();
    }

    public static void postToast(String message, Context context) {
        // Toast.makeText needs a thread with a Looper; callers off the main thread use
        // postToastResourceSafe.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void postToastResource(int msgRes, Context context) {
        Toast.makeText(context, msgRes, Toast.LENGTH_SHORT).show();
    }

    /**
     * For callers off the main thread: the toast is posted to the main looper.
     */
    public static void postToastResourceSafe(final int msgRes, final Context context) {
        // Each call makes its own main-looper Handler; the toast appears after the current
        // main-thread work has finished.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                postToastResource(msgRes, context);
            }
        });
    }

    public static void copyToClipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled "text"; the label is not part of what gets pasted.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void noOp() {
    }

    public static String getBlankText() {
        return "";
    }

    // =========================
    // Status bar
    // =========================

    public static void setStatusBarColorRes(int colorRes, Activity activity) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * lightBar true gives dark status-bar icons for a light colour.
     */
    public static void setStatusBarColorConditional(int colorRes, boolean lightBar, Activity activity) {
        setStatusBarColorRes(colorRes, activity);
        if (lightBar) {
            // Only sets the light-bar flag; passing false does not clear a flag set earlier.
            setLightStatusBar(activity.getWindow());
        }
    }

    /**
     * The layout is drawn behind a transparent status bar.
     */
    public static void setTransparentStatusBar(Window window) {
        // The colour set below only shows when the window is not translucent and draws the system
        // bar background, hence the two flag changes first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        // setSystemUiVisibility replaces every flag. A light-bar flag set before this call is
        // lost, so setLightStatusBar has to come after it.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public static void setLightStatusBar(Window window) {
        View decorView = window.getDecorView();
        // The new flag is ORed in, so the layout flags from setTransparentStatusBar stay set.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    // =========================
    // Device
    // =========================

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // The active network is null when there is none, e.g. in airplane mode, which counts as
        // offline.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isEmulator() {
        // Build values are matched against common emulator patterns; any single match is enough to
        // return true.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    /**
     * An emulator, or a device that allows mock locations (fake GPS apps).
     */
    public static boolean isEmulator(Context context) {
        return isEmulator()
                || "1".equals(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION));
    }

    public static boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Matches by fully qualified class name. Integer.MAX_VALUE asks for the whole list; recent
        // Android versions only list the app's own services, which is enough for its own service
        // classes.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static String getAppVersionName(Context context) {
        try {
            // Any lookup failure gives null rather than an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static int getPendingIntentFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists from API 23. Below that, only FLAG_UPDATE_CURRENT is used,
            // which replaces the extras of a matching pending intent.
            return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.FLAG_UPDATE_CURRENT;
    }

    /**
     * The first address line of the place, or an empty string when none is found.
     */
    public static String getAddressFromLatLng(LatLng latLng, Context context) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // The Geocoder lookup is synchronous and may block on the network. Only one result is
            // asked for.
            List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            // No backend or an out-of-range coordinate ends here, and the empty text is returned.
            e.printStackTrace();
        }
        return getBlankText();
    }

    /**
     * Checks Play services and offers the update only when they are not usable.
     */
    public static void checkPlayServices(Activity activity) {
        if (!PlayServicesHelper.isPlayServicesAvailable(activity)) {
            // This shows the Play services resolution to the user.
            PlayServicesHelper.checkPlayServices(activity);
        }
    }

    // =========================
    // Tracking and orders
    // =========================

    public static void startGpsService(Context context) {
        // On Android 8 and later this starts GPSService as a foreground service, which must then
        // call startForeground itself.
        ContextCompat.startForegroundService(context, new Intent(context, GPSService.class));
    }

    public static boolean isTrackingDisabled() {
        return !AppSession.isTrackingEnabled();
    }

    /**
     * Opening home resumes an active session: its location service is started if it is not running.
     */
    public static void onHomeResumed(Activity activity) {
        new AppSession(activity).start();
    }

    /**
     * The driver was stopped by the admin: the tracking session is stopped.
     */
    public static void resetDriverStatus(Context context) {
        new AppSession(true, context).stop(true);
    }

    /**
     * A negative captain amount asks the driver to charge the balance.
     */
    public static void checkWalletBalance(final Activity activity) {
        // Without a uid there is no amount to read, so nothing is fetched.
        if (TextUtils.isEmpty(getCurrentUserId())) {
            return;
        }
        new CaptainAmountReader(getCurrentUserId(), activity).fetchAmount(new Callback() {
            @Override
            public void onSuccess(Map<String, Object> data) {
                // The amount is expected as a Double; a missing key gives null and nothing is
                // shown. For example, -5.0 shows the toast, while 0.0 or 12.5 do not.
                Double amount = (Double) data.get("amount");
                if (amount != null && amount < 0) {
                    postToastResource(R.string.charge_your_balance_now, activity);
                }
            }

            @Override
            public void onFailure(String errorMessage) {
            }
        });
    }

    /**
     * Each order in Driver_Order/<uid> whose value is "0" (not picked up yet) gets a trip reminder.
     */
    public static void checkPendingOrders(final Activity activity) {
        if (TextUtils.isEmpty(getCurrentUserId())) {
            return;
        }
        // The driver's document maps order ids to a status value.
        getFirestore().collection("Driver_Order").document(getCurrentUserId()).get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot snapshot) {
                        if (isValidSnapshot(snapshot) && snapshot.getData() != null) {
                            for (Map.Entry<String, Object> entry : snapshot.getData().entrySet()) {
                                // toString makes a stored number 0 and a stored string "0" both
                                // match. A value stored as 0.0 prints as "0.0" and does not match.
                                if (entry.getValue() != null && entry.getValue().toString().equals("0")) {
                                    startTripReminder(entry.getKey(), activity);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Posts a notification for the order that opens its tracking screen. One notification per
     * order: posting it again updates it without sounding again.
     */
    public static void startTripReminder(String orderId, Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        String channelId = "TRIP_REMINDER_NTF_CHANNEL_ID";
        // A channel is required from Android 8. Creating it again with the same id does not change
        // its importance or vibration, so the first settings persist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "TRIP_REMINDER_NTF_CHANNEL_NAME",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            channel.setVibrationPattern(NotificationPatterns.vibrationPattern);
            notificationManager.createNotificationChannel(channel);
        }
        Intent intent = new Intent(context, TrackingAV.class);
        intent.putExtra("order_id", orderId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The order id's hash is the request code, so each order gets its own pending intent and
        // its own "order_id" extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, orderId.hashCode(), intent, getPendingIntentFlags());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_order_tracking)
                .setContentTitle(context.getString(R.string.top_delivery_order) + " " + orderId)
                .setContentText(context.getString(R.string.press_for_more_info))
                .setVibrate(NotificationPatterns.vibrationPattern)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The same hash is the notification id, so a second call for the order replaces its
        // notification instead of adding a new one.
        notificationManager.notify(orderId.hashCode(), builder.build());
    }

    /**
     * The reminder for the order the activity shows (its "order_id" extra).
     */
    public static void startTripReminder(Activity activity) {
        if (activity.getIntent() != null) {
            String orderId = activity.getIntent().getStringExtra("order_id");
            // An activity opened without an order id posts nothing.
            if (!TextUtils.isEmpty(orderId)) {
                startTripReminder(orderId, activity);
            }
        }
    }

    /**
     * Loops the new-order sound until stopTripSound; a sound already playing is replaced.
     */
    public static void startTripSound(Context context) {
        // The previous player is released first, so at most one sound loops at a time.
        stopTripSound();
        // create returns null when the sound cannot be prepared; then no sound plays and nothing
        // is thrown.
        tripPlayer = MediaPlayer.create(context, R.raw.new_order_added_ringtone);
        if (tripPlayer != null) {
            tripPlayer.setLooping(true);
            tripPlayer.start();
        }
    }

    public static void stopTripSound() {
        if (tripPlayer != null) {
            // release frees the player for good, so the field is nulled and the next start builds
            // a new one.
            tripPlayer.release();
        }
        tripPlayer = null;
    }

    // =========================
    // Model checks
    // =========================

    public static boolean isUserComplete(User user) {
        // The driver type is required because the location node and GeoFire are chosen from it.
        return user != null
                && !TextUtils.isEmpty(user.getName())
                && !TextUtils.isEmpty(user.getPhone())
                && !TextUtils.isEmpty(user.getDriverType());
    }

    /**
     * Used on a store's record: its name and phone are shown and dialled.
     */
    public static boolean hasNameAndPhone(User user) {
        return user != null
                && !TextUtils.isEmpty(user.getName())
                && !TextUtils.isEmpty(user.getPhone());
    }

    public static boolean isOrderComplete(Order order) {
        // All of these, including the store's location, must be present before an order is treated
        // as usable.
        return order != null
                && !TextUtils.isEmpty(order.getDriverId())
                && !TextUtils.isEmpty(order.getStoreId())
                && !TextUtils.isEmpty(order.getStatus())
                && !TextUtils.isEmpty(order.getLevel())
                && order.getStoreLatLng() != null;
    }

    public static boolean hasAmount(CaptainAmount captainAmount) {
        return captainAmount != null && !TextUtils.isEmpty(captainAmount.getAmount());
    }

    public static boolean hasUptime(CaptainUptime captainUptime) {
        // This only checks for presence; no field is checked.
        return captainUptime != null;
    }

    public static boolean hasCustomerPhone(CustomerPhone customerPhone) {
        return customerPhone != null && !TextUtils.isEmpty(customerPhone.getPhone());
    }

    public static boolean hasDrivingPrice(DrivingPrice drivingPrice) {
        return drivingPrice != null
                && !TextUtils.isEmpty(drivingPrice.getStandard())
                && !TextUtils.isEmpty(drivingPrice.getKilo());
    }

    public static boolean hasMultiCallConfig(MultiCallConfig config) {
        return config != null;
    }

    public static boolean hasToken(Token token) {
        return token != null && !TextUtils.isEmpty(token.getToken());
    }

    public static boolean hasCallDate(YalaCustomerCall call) {
        // A date of 0 counts as not set.
        return call != null && call.getDate() != 0;
    }

    public static boolean isValid(ServerTime serverTime) {
        return serverTime != null && serverTime.getDate() != 0;
    }

    public static boolean isTrackingValid(Tracking tracking) {
        return tracking != null;
    }

    public static boolean isGuideComplete(Guide guide) {
        return guide != null;
    }

    public static boolean isNegativeString(String value) {
        // Empty or null text is not negative; text that parsePrice cannot read is not negative
        // either.
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        Double number = PriceFormatter.parsePrice(value);
        return number != null && number < 0;
    }

    // =========================
    // Locations, prices and distances
    // =========================

    public static LatLng toLatLng(CmLatLng cmLatLng) {
        // cmLatLng must not be null.
        return new LatLng(cmLatLng.getLat(), cmLatLng.getLng());
    }

    public static CmLatLng toCmLatLng(LatLng latLng) {
        CmLatLng cmLatLng = new CmLatLng();
        cmLatLng.setLat(latLng.latitude);
        cmLatLng.setLng(latLng.longitude);
        return cmLatLng;
    }

    /**
     * The price raised by the given percentage, e.g. 10.00 and 5 give 10.5.
     */
    public static Double addPercentage(String price, double percent) {
        // price must parse, since the Double result is unboxed. A negative percent lowers the
        // price: 10.00 with -10 gives 9.0.
        return PriceFormatter.parsePrice(price) * (100 + percent) / 100;
    }

    public static String addPrices(String first, String second) {
        // Both values must parse; the sum is formatted by PriceFormatter.
        return PriceFormatter.formatPrice(PriceFormatter.parsePrice(first) + PriceFormatter.parsePrice(second));
    }

    /**
     * ratio percent of price, e.g. ratio 20 of 3.000 gives "0.6".
     */
    public static String calculatePercentFee(String ratio, String price) {
        // Rounded half up to two places, e.g. ratio 10 of 1.25 gives 0.125, which becomes "0.13".
        double fee = PriceFormatter.parsePrice(price) * PriceFormatter.parsePrice(ratio) / 100;
        return String.valueOf(round(fee, 2));
    }

    /**
     * price less ratio percent, e.g. ratio 20 of 3.000 gives "2.4".
     */
    public static String subtractPercent(String ratio, String price) {
        // Rounded the same way, e.g. ratio 10 of 1.25 gives 1.125, which becomes "1.13". A ratio
        // above 100 gives a negative result.
        double value = PriceFormatter.parsePrice(price) * (100 - PriceFormatter.parsePrice(ratio)) / 100;
        return String.valueOf(round(value, 2));
    }

    public static float roundFloat(float value, int places) {
        // Float.toString gives the short decimal form, so 2.675f rounds to 2.68 at two places.
        return new BigDecimal(Float.toString(value)).setScale(places, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * Kilometres rounded to two decimals, e.g. 2.3456 gives "2.35".
     */
    public static String formatDistance(double km) {
        // String.valueOf drops trailing zeros, so 3 km gives "3.0" and 2.5 gives "2.5", not
        // "2.50".
        return String.valueOf(round(km, 2));
    }

    /**
     * The distance followed by a smaller "km".
     */
    public static CharSequence buildKmSpan(String km) {
        SpannableStringBuilder builder = new SpannableStringBuilder(km + " km");
        // The span covers the last two characters, the "km", and draws them at 0.6 of the text
        // size.
        builder.setSpan(new RelativeSizeSpan(0.6f), builder.length() - 2, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Arabic-Indic and Eastern Arabic-Indic digits become 0-9; other characters stay.
     */
    public static String toLatinDigits(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // Each range holds ten consecutive digits, so the offset from its first code point is
            // the digit's value; U+0663, for example, becomes '3'.
            if (c >= '\u0660' && c <= '\u0669') {
                builder.append((char) ('0' + (c - '\u0660')));
            } else if (c >= '\u06F0' && c <= '\u06F9') {
                builder.append((char) ('0' + (c - '\u06F0')));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    private static double round(double value, int places) {
        // The printed decimal form is rounded half up, so 2.345 gives 2.35.
        return new BigDecimal(Double.toString(value)).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }
}

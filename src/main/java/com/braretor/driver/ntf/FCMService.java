/*
 * Receives push messages for a signed-in driver and turns each into a visible notification plus
 * app actions. onMessageReceived drops messages meant for other drivers, posts a notification when
 * a title or body is present, applies flag fields such as forced sign-out or the order sound, then
 * dispatches on ntf_type to launch screens, send local broadcasts, or, through
 * handleYalaCustomerCall, check a customer call against the realtime database and server time
 * before starting YalaBCallService. The two ntf overloads build and post the notification on the
 * shared default channel, and onNewToken forwards refreshed tokens.
 */
package com.braretor.driver.ntf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.braretor.driver.R;
import com.braretor.driver.activity.AddedOrderAV;
import com.braretor.driver.activity.HomeAV;
import com.braretor.driver.activity.TrackingAV;
import com.braretor.driver.dialog.DialogUpdateUserInfo;
import com.braretor.driver.fbmodel.YalaCustomerCall;
import com.braretor.driver.global.Cst;
import com.braretor.driver.global.Mtd;
import com.braretor.driver.interf.ServerTimeCallback;
import com.braretor.driver.localmodel.DriverOrder;
import com.braretor.driver.localmodel.YalaBCallData;
import com.braretor.driver.service.YalaBCallService;
import com.braretor.driver.tracker.GpsHP;
import com.braretor.driver.utils.Auth;
import com.braretor.driver.utils.AvLauncher;
import com.braretor.driver.utils.TimeHP;

import java.util.List;
import java.util.Map;

public class FCMService extends FirebaseMessagingService {

    /**
     * Called when the messaging token changes; the new token is only passed on to
     * FcmHP.Database.setMyToken.
     */
    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
      FcmHP.Database.setMyToken(token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Map<String, String> data = remoteMessage.getData();
        RemoteMessage.Notification notification = remoteMessage.getNotification();

        // Nothing at all happens for a signed-out user, not even the notification, since later
        // steps rely on a driver id.
        if (!Auth.isSignedIn())
            return;

        // An empty or absent receiver_id lets the message through to any signed-in driver; a
        // non-empty one must equal this driver's id exactly, or the message is ignored.
        String toId = data.get("receiver_id");
        if (!TextUtils.isEmpty(toId))
            if (!toId.equals(Auth.getDriverID()))
                return;

        // The notification is posted before any flag or type is looked at, so a message with a
        // title or body shows one even when its ntf_type is unknown or missing.
        ntf(data);
        // Each flag is acted on only for the exact text "true"; several can be set in one message,
        // and they run in the order below: reload user info, open home, sign out, order sound,
        // then retrack.
        String forceLogOut = data.get(Ntf.ST_Key.force_log_out.name());
        String reloadUserData = data.get(Ntf.ST_Key.reload_user_data.name());
        String launchHome = data.get(Ntf.ST_Key.launch_home.name());
        String tiktik = data.get(Ntf.ST_Key.tiktik.name());
        String isRetrack = data.get("isRetrack");
        if (!TextUtils.isEmpty(reloadUserData) && reloadUserData.equals("true"))
            DialogUpdateUserInfo.run(getApplicationContext());
        if (!TextUtils.isEmpty(launchHome) && launchHome.equals("true"))
            AvLauncher.launchHomeAV(getApplicationContext());
        if (!TextUtils.isEmpty(forceLogOut) && forceLogOut.equals("true"))
            Auth.signOut(getApplicationContext());
        // Looks up the driver's orders and plays the tiktik sound once per order whose status is
        // "0"; with statuses "0", "1" and "0", two players start at the same time. A failed lookup
        // gives an empty list and stays silent.
        if (!TextUtils.isEmpty(tiktik) && tiktik.equals("true")) {
            DriverOrder.Database.getAll(Auth.getDriverID(), new DriverOrder.Listener() {
                @Override
                public void onListen(List<DriverOrder> orders) {
                    if (orders.size() > 0) {
                        for (DriverOrder it : orders) {
                            if (!TextUtils.isEmpty(it.status) && it.status.equals("0")) {
                                // Each player releases itself once the sound has played.
                                MediaPlayer player = MediaPlayer.create(getApplicationContext(), R.raw.tiktik);
                                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        mp.release();
                                    }
                                });
                                player.start();
                            }
                        }
                    }
                }
            });
        }
        // isRetrack only reopens the home screen, the same action as launch_home.
        if (!TextUtils.isEmpty(isRetrack) && isRetrack.equals("true"))
            AvLauncher.launchHomeAV(getApplicationContext());

        // Messages without ntf_type stop here, after the flags above have already been applied.
        String ntf_type = data.get("ntf_type");
        if (TextUtils.isEmpty(ntf_type))
            return;


        // see_your_order needs a non-empty order_id; without one nothing happens.
        if (ntf_type.equals(Ntf.ST_Type.see_your_order.name())) {
            String order_id = data.get("order_id");
            if (!TextUtils.isEmpty(order_id))
                Mtd.seeYourOrder(order_id, getApplicationContext());
        } else if (ntf_type.equals("canceled")) {
            // Restarts HomeAV in a fresh task, with the custom action marking the start as a
            // cancelled-order case for HomeAV to read.
            Intent intent = new Intent(this, HomeAV.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setAction("com.braretor.driver.ACTION_HANDLE_CANCELED_ORDER");
            startActivity(intent);
        } else if (ntf_type.equals("end_call")) {
            // Sent only when both ids are present; a LocalBroadcastManager broadcast reaches only
            // receivers registered in this app process at that moment, and nothing is queued for
            // later.
            String storeId = data.get("storeId");
            String callId = data.get("call_id");
            if(!TextUtils.isEmpty(storeId)&&!TextUtils.isEmpty(callId)){
                Intent intent = new Intent("end_call");
                intent.putExtra("storeId", storeId);
                intent.putExtra("call_id", callId);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }

        }

        else if (ntf_type.equals("add_order")) {
            // Both order_size and sender_name are required. setFlags followed by addFlags leaves
            // the union NEW_TASK, REORDER_TO_FRONT, CLEAR_TOP and CLEAR_TASK on the intent.
            String order_size = data.get("order_size");
            String sender_name = data.get("sender_name");
            if (!TextUtils.isEmpty(order_size) && !TextUtils.isEmpty(sender_name)) {
                Intent intent = new Intent(this, AddedOrderAV.class);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("order_size", order_size);
                intent.putExtra("sender_name", sender_name);
                startActivity(intent);
            }
        }else if (ntf_type.equals("unblock")) {
            Intent intent=new Intent(this, HomeAV.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        else if (ntf_type.equals("block")) {
            AvLauncher.launchHomeAV(getApplicationContext());
        }   else if (ntf_type.equals("admin_completed")) {
            // Both the admin_completed and the completed receivers are notified, so screens
            // listening to either one react.
            Intent adminCompletedIntent = new Intent("admin_completed");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(adminCompletedIntent);
            Intent completedIntent = new Intent("completed");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(completedIntent);
        }  else if (ntf_type.equals("admin_add_order")) {
            // Same as add_order, but the sender is always the management string resource, only
            // order_size is required, and an add_order local broadcast follows the screen launch.
            String order_size = data.get("order_size");
            String sender_name = getString(R.string.management);
            if (!TextUtils.isEmpty(order_size)) {
                Intent intent = new Intent(this, AddedOrderAV.class);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("order_size", order_size);
                intent.putExtra("sender_name", sender_name);
                startActivity(intent);
                Intent addOrderIntent = new Intent("add_order");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(addOrderIntent);
            }
        }  else if (ntf_type.equals("stopMinus")) {
            Mtd.stopMinus(getApplicationContext());
        }
        else if (ntf_type.equals("editTask")) {
            String title = data.get("title");
            String body = data.get("body");
            String offeratOrderID = data.get("offeratOrderID");
            String order_id = data.get("order_id");
            Intent intent = new Intent(getApplicationContext(), TrackingAV.class)
                    .putExtra("order_id", order_id);
        }  else if (ntf_type.equals("yala_customer_call")) {
            handleYalaCustomerCall(data);
        } else if (ntf_type.equals("yala_customer_call_ended")) {
            // Forwarded with call_id only while YalaBCallService is running; when it is not, no
            // broadcast is sent and the message has no further effect.
            String callId = data.get("call_id");
            if (!TextUtils.isEmpty(callId)) {
                if(Mtd.isServiceRunning(YalaBCallService.class,getBaseContext())) {
                    Intent intent = new Intent("yala_customer_call_ended");
                    intent.putExtra("call_id", callId);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                }
            }
        } else if (ntf_type.equals("yala_customer_another_driver_hired")) {
            // Same rule as the call-ended case: forwarded with call_id only while YalaBCallService
            // is running.
            String callId = data.get("call_id");
            if (!TextUtils.isEmpty(callId)) {
                if(Mtd.isServiceRunning(YalaBCallService.class,getBaseContext())) {
                    Intent intent = new Intent("yala_customer_another_driver_hired");
                    intent.putExtra("call_id", callId);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                }
            }
        }
    }
    /**
     * Accepts a customer call only after three gates: GpsHP.getGpsLocalDB must return true, the
     * eight fields checked below must be non-empty, and the call's record must pass the Mtd checks
     * and be under 40 seconds old by server time. Customer address, distance, price, ratio, value,
     * bag, area and region may be empty.
     */
    private void handleYalaCustomerCall(Map<String, String> data) {
        if (!GpsHP.getGpsLocalDB())
            return;

        final YalaBCallData call = new YalaBCallData();
        call.branchName = data.get("branch");
        call.callId = data.get("call_id");
        call.restaurantId = data.get("restaurant");
        call.senderType = data.get("sender_type");
        call.senderId = data.get("sender_id");
        call.restaurantName = data.get("store_name");
        call.branchLatLng = data.get("branch_latlng");
        call.customerAddress = data.get("customer_address");
        call.distance = data.get("distance");

        call.deliveryPrice = data.get("deliveryPrice");
        call.orderType = data.get("orderType");
        call.companyRatio = data.get("companyRatio");
        call.orderValue = data.get("orderValue");

        call.isBagRequired=data.get("isBagRequired");
        call.areaName =data.get("areaName");
        call.customerRegionName =data.get("customerRegionName");

        if (TextUtils.isEmpty(call.branchName) ||
                TextUtils.isEmpty(call.callId) ||
                TextUtils.isEmpty(call.restaurantId) ||
                TextUtils.isEmpty(call.senderType) ||
                TextUtils.isEmpty(call.senderId) ||
                TextUtils.isEmpty(call.restaurantName) ||
                TextUtils.isEmpty(call.branchLatLng) ||
                TextUtils.isEmpty(call.orderType))
            return;

        // Reads YalaCustomerCall/<call_id> once; a cancelled read, or a snapshot rejected by
        // Mtd.isThisDsOk or Mtd.isYalaCustomerCall, drops the call silently.
        Mtd.db()
                .child("YalaCustomerCall")
                .child(call.callId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (Mtd.isThisDsOk(snapshot)) {
                            if (Mtd.isYalaCustomerCall(snapshot.getValue(YalaCustomerCall.class))) {
                                final YalaCustomerCall yalaCustomerCall = snapshot.getValue(YalaCustomerCall.class);

                                // get server time
                                TimeHP.serverTime(new ServerTimeCallback() {
                                    @Override
                                    public void onSuccess(long time) {
                                        // The call's age is measured against server time, not the
                                        // device clock. With server time 100000 and a call date of
                                        // 75000, the age is 25000 ms, under the 40000 ms limit, so
                                        // durationLeft becomes 15000; an age of 40000 or more
                                        // drops the call.
                                        long result = time - yalaCustomerCall.getDate();
                                        if (result < 40000) {
                                            // Without permission to draw over other apps the call
                                            // is dropped here, after the age check but before the
                                            // service is touched.
                                            if (!Settings.canDrawOverlays(getBaseContext()))
                                                return;
                                            call.durationLeft=40000L-result;
                                            // start service
                                            if (!Mtd.isServiceRunning(YalaBCallService.class, getBaseContext())) {
                                                Intent serviceIntent = new Intent(getBaseContext(), YalaBCallService.class);
                                                startService(serviceIntent);

                                            }
                                            // Local broadcasts reach only receivers already
                                            // registered, so the one-second delay leaves room for
                                            // a service started just above to register;
                                            // durationLeft is not reduced for this second.
                                            new Handler(Looper.getMainLooper())
                                                    .postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Intent intent = new Intent("yala_customer_call");
                                                            intent.putExtra("data", call);
                                                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                                                        }
                                                    }, 1000L);
                                        }
                                    }

                                    // Failure to get server time, or an empty result, ends
                                    // handling with no call shown.
                                    @Override
                                    public void onFailure(String error) {

                                    }

                                    @Override
                                    public void onEmpty() {

                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    /**
     * Posts a notification that opens HomeAV when at least one of title and body is non-empty;
     * passing a null notificationID lets the overload pick its own id.
     */
    private void ntf(Map<String, String> data) {
        String title = data.get("title");
        String body = data.get("body");
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(body))
            ntf(title, body, new Intent(getApplicationContext(), HomeAV.class), null);
    }

    private void ntf(String title,
                     String body,
                     Intent intent,
                     Integer notificationID) {
        // Without a NotificationManager nothing is posted and the caller is not told.
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(
                this.NOTIFICATION_SERVICE);
        if (notificationManager == null)
            return;

        // android.resource URI built from the raw resource id, used both as the channel sound and
        // as the builder sound.
        Uri ntfSndUri = Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE +
                        "://" +
                        this.getPackageName() +
                        "/" +
                        R.raw.ntf_sound);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel id and name are the same string. Once a channel exists, Android keeps its
            // importance, sound and vibration, so changing these values later does not affect
            // installs that already created it.
            NotificationChannel channel = new NotificationChannel(
                    getString(R.string.default_notification_channel_id),
                    getString(R.string.default_notification_channel_id),
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setVibrationPattern(Cst.NOTIFICATION_VIBRATION);
            channel.enableLights(true);
            channel.setLightColor(Color.BLUE);
            channel.setSound(ntfSndUri, new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build());
            notificationManager.createNotificationChannel(channel);
        }

        Bitmap bitmap = BitmapFactory.decodeResource(
                this.getResources(), R.drawable.app_logo_color_circle);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,
                this.getString(R.string.default_notification_channel_id))
                .setSmallIcon(R.drawable.app_logo_color_circle)
                .setVibrate(Cst.NOTIFICATION_VIBRATION)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setSound(ntfSndUri)
                .setLargeIcon(bitmap);

        // An empty title or body is simply left off; the body also gets BigTextStyle so long text
        // can expand.
        if (!TextUtils.isEmpty(title))
            notificationBuilder.setContentTitle(title);
        if (!TextUtils.isEmpty(body))
            notificationBuilder.setContentText(body)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body));

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification from here shares one
        // PendingIntent, updated with the latest intent's extras; FLAG_IMMUTABLE is required when
        // targeting Android 12 and later.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
                0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(resultPendingIntent);
        // With no id given, the current time in milliseconds cast to int serves as the id, so
        // separate messages normally stack instead of replacing each other; the cast keeps only
        // the low 32 bits.
        notificationManager.notify(
                notificationID == null ? (int) System.currentTimeMillis() : notificationID,
                notificationBuilder.build());
    }
}

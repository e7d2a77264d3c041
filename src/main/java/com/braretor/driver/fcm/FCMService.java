/*
 * Receives Firebase Cloud Messaging data messages for a signed-in driver and turns each one into
 * local effects: system notifications, in-process LocalBroadcastManager broadcasts to whatever is
 * listening for a given action string, activity or service starts, and changes to session state.
 * onMessageReceived filters each message by login state, its receiver_id and a non-empty ntf_type,
 * then runs the one branch whose string matches; a type matching no branch has no further effect.
 * Most branches end by posting through one of the private show* helpers. Each helper creates a
 * high-importance channel on Android 8.0 and later, builds the notification with a raw-resource
 * sound and a tap intent wrapped by TaskStackBuilder, and posts it under an id cut from the
 * millisecond clock. Two paths, new_work_area and customer calls, first read the Realtime Database
 * and finish in its asynchronous callback. onNewToken passes refreshed registration tokens to
 * TokenUploader.
 */
package com.braretor.driver.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.braretor.driver.R;
import com.braretor.driver.activity.AdsAV;
import com.braretor.driver.activity.CallAV;
import com.braretor.driver.activity.ChatRoomAV;
import com.braretor.driver.activity.HomeAV;
import com.braretor.driver.activity.LoginAV;
import com.braretor.driver.activity.OrderLevelAV;
import com.braretor.driver.activity.ProfileAV;
import com.braretor.driver.activity.SplashAV;
import com.braretor.driver.activity.SubscriptionsAV;
import com.braretor.driver.activity.TrackingAV;
import com.braretor.driver.fbmodel.User;
import com.braretor.driver.fbmodel.YalaCustomerCall;
import com.braretor.driver.service.YalaBCallService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import callbacks.TimeCallback;

import app.driver.util.DialogState;
import app.driver.util.DriverUtils;
import app.driver.util.NotificationPatterns;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.delivery.ScreenLauncher;
import app.delivery.SignInFlow;
import app.delivery.TimeUtils;
import app.delivery.TokenUploader;

import io.paperdb.Paper;

import java.util.Map;

import models.CallRequest;

import session.AppSession;

/**
 * Declares no fields, so nothing is carried from one message to the next inside this class;
 * anything that must persist between messages lives in AppSession, DialogState, Paper or
 * DriverUtils.
 */
public class FCMService extends FirebaseMessagingService {

    /**
     * Runs once for each data message FCM delivers, on a background thread of
     * FirebaseMessagingService rather than the main thread, so screen work is handed off through
     * activity starts, broadcasts or the main-looper Handler in handleCustomerCall. The guards run
     * in a fixed order: non-null message and logged-in driver, then payload, then matching
     * receiver_id, then non-empty ntf_type; any failed guard returns without a trace.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Refresh session on any FCM message
        new AppSession(getApplicationContext()).start();

        // The session start above runs even for messages rejected here; a null message or a driver
        // who is not logged in stops processing before the payload is read at all.
        if (remoteMessage == null || !DriverUtils.isDriverLoggedIn()) {
            return;
        }

        // getData holds only the data payload key-value pairs; any notification-payload title or
        // body FCM carried is not read anywhere in this method.
        final Map<String, String> data = remoteMessage.getData();
        if (data == null) {
            return;
        }

        String receiverId = data.get("receiver_id");
        // TextUtils.isEmpty covers both a missing key and an empty string, and equals is
        // case-sensitive. Example: receiver_id A1 while the current user id is B2 drops the
        // message, so a message addressed to another account has no effect on this device.
        if (TextUtils.isEmpty(receiverId) || !receiverId.equals(DriverUtils.getCurrentUserId())) {
            return;
        }

        // ntf_type picks the branch by exact, case-sensitive match against the literals below,
        // which mix styles such as new_order, stopMinus and editTask; a value matching none of
        // them ends the method after the guards with no effect.
        String ntfType = data.get("ntf_type");
        if (TextUtils.isEmpty(ntfType)) {
            return;
        }

        // =========================
        // Incoming call
        // =========================
        if (ntfType.equals("call")) {
            // Incoming calls are dropped while AppSession reports no active session; this is the
            // first check in the branch, before any payload field is read.
            if (!AppSession.isActive()) {
                return;
            }

            String store_lat = data.get("store_lat");
            String store_lng = data.get("store_lng");
            String storeId = data.get("storeId");
            String store_name = data.get("store_name");
            String call_id = data.get("call_id");
            String task = data.get("task");

            // Every field except task must be non-empty; task is forwarded as received and may be
            // null. The coordinates stay as strings, so no number parsing happens before CallAV
            // receives them.
            if (!TextUtils.isEmpty(store_lat) && !TextUtils.isEmpty(call_id) && !TextUtils.isEmpty(store_lng) &&
                    !TextUtils.isEmpty(storeId) && !TextUtils.isEmpty(store_name)) {

                Intent callIntent = new Intent(getApplicationContext(), CallAV.class);
                // The VIEW action does not affect which activity starts, since the intent names
                // CallAV as its component.
                callIntent.setAction("android.intent.action.VIEW");
                // setFlags replaces any flags set earlier, then the two addFlags calls OR in more,
                // leaving NEW_TASK, REORDER_TO_FRONT, CLEAR_TOP and CLEAR_TASK. NEW_TASK is
                // required because the context is a service rather than an activity, and
                // CLEAR_TASK together with it empties the task before CallAV starts.
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                callIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                callIntent.putExtra("store_lat", store_lat);
                callIntent.putExtra("store_lng", store_lng);
                callIntent.putExtra("storeId", storeId);
                callIntent.putExtra("store_name", store_name);
                callIntent.putExtra("call_id", call_id);
                callIntent.putExtra("task", task);

                // The call screen is started directly rather than through a notification, so it
                // opens without the user tapping anything.
                startActivity(callIntent);
            }

        // =========================
        // Call ended
        // =========================
        } else if (ntfType.equals("end_call")) {
            String storeId = data.get("storeId");
            String call_id = data.get("call_id");

            // Both ids must be present. The broadcast reaches only receivers registered in this
            // process with LocalBroadcastManager for the end_call action; if none is registered
            // when it is sent, it is dropped rather than queued for later.
            if (!TextUtils.isEmpty(storeId) && !TextUtils.isEmpty(call_id)) {
                Intent intent = new Intent("end_call");
                intent.putExtra("storeId", storeId);
                intent.putExtra("call_id", call_id);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }

        // =========================
        // New order trip reminder
        // =========================
        } else if (ntfType.equals("new_order")) {
            String order_id = data.get("order_id");

            if (!TextUtils.isEmpty(order_id)) {
                // Only the order id is forwarded; the application context is passed because it
                // outlives this service instance, which may end soon after the message is handled.
                DriverUtils.startTripReminder(order_id, getApplicationContext());
            }

        // =========================
        // Canceled order
        // =========================
        } else if (ntfType.equals("canceled")) {
            // This branch has no emptiness check on order_id: without the key, the broadcast
            // carries a null extra and the notification text ends with the word null.
            String order_id = data.get("order_id");

            // Broadcast order id
            Intent orderIdIntent = new Intent("canceled");
            orderIdIntent.putExtra("order_id", order_id);
            // The broadcast goes out before the trip sound stops and before the notification
            // posts. The service itself is passed as context here, where other branches pass the
            // application context; LocalBroadcastManager.getInstance reduces either to the
            // application context.
            LocalBroadcastManager.getInstance(this).sendBroadcast(orderIdIntent);

            // Stop trip sound
            DriverUtils.stopTripSound();

            // Show notification
            String title = getString(R.string.canceled_order);
            String message = getString(R.string.order_nom_is_canceled) + " " + order_id;

            Intent intent = new Intent(this, OrderLevelAV.class);

            String channelId = "CANCELED_ORDER_NTF_CHANNEL_ID";
            String channelName = "CANCELED_ORDER_NTF_CHANNEL_NAME";

            // Casting the millisecond clock to int keeps only its low 32 bits, so ids can be
            // negative and can repeat. Two notifications made in the same millisecond share an id,
            // and the later replaces the earlier. Example: 4294967301 ms casts to 5.
            int id = (int) System.currentTimeMillis();

            // No action intent or title is passed, so showGenericNotification shows no button and
            // taps open OrderLevelAV; the id also becomes the PendingIntent request code there.
            showGenericNotification(title,
                    message,
                    intent,
                    null,
                    null,
                    id,
                    R.raw.ntf_sound,
                    channelId,
                    channelName);

        // =========================
        // Rating notification
        // =========================
        } else if (ntfType.equals("rating")) {
            String sender_name = data.get("sender_name");

            // sender_name must be present for the branch to continue, though the title and text
            // below come from fixed string resources and do not include it.
            if (TextUtils.isEmpty(sender_name)) {
                return;
            }

            Intent intent = new Intent(this, ProfileAV.class);
            // ProfileAV receives the current driver's own id and the table name Captain, the same
            // node name the new_work_area branch reads from the database.
            intent.putExtra("user_id", DriverUtils.getCurrentUserId());
            intent.putExtra("user_table", "Captain");
            // showGenericNotification ORs NEW_TASK, CLEAR_TOP and CLEAR_TASK into this intent
            // again before wrapping it, so the final flags are the same either way.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            String title = getString(R.string.new_rating_for_you);
            String message = getString(R.string.press_for_more_info);

            String channelId = "RATING_NTF_CHANNEL_ID";
            String channelName = "RATING_NTF_CHANNEL_NAME";
            int id = (int) System.currentTimeMillis();

            showGenericNotification(title,
                    message,
                    intent,
                    null,
                    null,
                    id,
                    R.raw.ntf_sound,
                    channelId,
                    channelName);

        // =========================
        // Confirm payment
        // =========================
        } else if (ntfType.equals("confirm_payment")) {
            String order_id = data.get("order_id");
            String sender_name = data.get("sender_name");

            // Both the order id and the sender name are required; a message missing either shows
            // nothing and sends no broadcast.
            if (TextUtils.isEmpty(order_id) || TextUtils.isEmpty(sender_name)) {
                return;
            }

            Intent orderIdIntent = new Intent("confirm_payment");
            orderIdIntent.putExtra("order_id", order_id);
            // The order id is broadcast to listeners on confirm_payment before the notification
            // posts, so an open screen can react without the user tapping.
            LocalBroadcastManager.getInstance(this).sendBroadcast(orderIdIntent);

            Intent intent = new Intent(this, TrackingAV.class);
            intent.putExtra("order_id", order_id);
            // The order id rides as an extra; because showGenericNotification uses the per-call id
            // as request code, each order's notification keeps its own extra even under
            // FLAG_UPDATE_CURRENT.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            String title = getString(R.string.shipped_confirming);
            // The text joins store_confirmed, the sender name, receipt_and_payment_for_order_nom
            // and the order id with single spaces; for sender S and order 42 it reads
            // store_confirmed S receipt_and_payment_for_order_nom 42.
            String message = getString(R.string.store_confirmed) + " " + sender_name + " " +
                    getString(R.string.receipt_and_payment_for_order_nom) + " " + order_id;

            String channelId = "CONFIRM_PAYMENT_NTF_CHANNEL_ID";
            String channelName = "CONFIRM_PAYMENT_NTF_CHANNEL_NAME";
            int id = (int) System.currentTimeMillis();

            showGenericNotification(title,
                    message,
                    intent,
                    null,
                    null,
                    id,
                    R.raw.ntf_sound,
                    channelId,
                    channelName);

        // =========================
        // Decline confirm payment
        // =========================
        } else if (ntfType.equals("decline_confirm_payment")) {
            String order_id = data.get("order_id");
            String sender_name = data.get("sender_name");

            if (TextUtils.isEmpty(order_id) || TextUtils.isEmpty(sender_name)) {
                return;
            }

            // The decline case uses its own helper, with notification_sound and the tracking icon,
            // and opens TrackingAV for this order on tap.
            showDeclinePaymentNotification(sender_name, order_id);

        // =========================
        // Add order
        // =========================
        } else if (ntfType.equals("add_order")) {
            String order_size = data.get("order_size");
            String sender_name = data.get("sender_name");

            // order_size and sender_name are both required; order_size is shown as received and
            // not parsed as a number.
            if (TextUtils.isEmpty(order_size) || TextUtils.isEmpty(sender_name)) {
                return;
            }

            String title = getString(R.string.additional_orders);
            // The count is padded inside parentheses; for sender S and order_size 3 the text reads
            // added S ( 3 ) new_orders_to_you.
            String message = getString(R.string.added) + " " + sender_name + " ( " + order_size + " ) "
                    + getString(R.string.new_orders_to_you);

            Intent intent = new Intent(getApplicationContext(), OrderLevelAV.class);

            int sound = R.raw.new_order_added_ringtone;
            int smallIcon = R.drawable.ic_new_order_notification;
            // true makes showChannelNotification mark the notification insistent; the
            // admin_add_order branch uses the same channel, ringtone, icon and flag value.
            boolean hasLockScreen = true;
            String channelName = "ADD_ORDER_NTF_CHANNEL_NAME";
            String channelId = "ADD_ORDER_NTF_CHANNEL_ID";

            // showChannelNotification adds the task flags to this intent itself, so none are set
            // here.
            showChannelNotification(title, message, channelId, channelName, sound, smallIcon, intent, hasLockScreen);

        // =========================
        // Confirm repayment
        // =========================
        } else if (ntfType.equals("confirm_repayment")) {
            String order_id = data.get("order_id");
            String sender_name = data.get("sender_name");
            String amount = data.get("amount");

            // All three values are required; amount is shown as received, followed by the jod
            // string, without any number parsing.
            if (TextUtils.isEmpty(order_id) || TextUtils.isEmpty(sender_name) || TextUtils.isEmpty(amount)) {
                return;
            }

            String title = getString(R.string.store_confirmed_remaining_dues);
            // Unlike the other parts, order_id is appended to as_remaining_dues_for_order_nom with
            // no space in between.
            String message = getString(R.string.store_confirmed) + " " + sender_name + " " +
                    getString(R.string.receipt_remaining_repayment_amount) + " " + amount + " " +
                    getString(R.string.jod) + " " + getString(R.string.as_remaining_dues_for_order_nom) + order_id;

            String channelId = "CONFIRMED_REPAYMENT_NTF_CHANNEL_ID";
            String channelName = "CONFIRMED_REPAYMENT_NTF_CHANNEL_NAME";
            int id = (int) System.currentTimeMillis();

            // A null intent makes showGenericNotification fall back to a HomeAV intent, so tapping
            // this notification opens the home screen.
            showGenericNotification(title,
                    message,
                    null,
                    null,
                    null,
                    id,
                    R.raw.ntf_sound,
                    channelId,
                    channelName);

        // =========================
        // Decline repayment
        // =========================
        } else if (ntfType.equals("decline_repayment")) {
            String order_id = data.get("order_id");
            String sender_name = data.get("sender_name");
            String amount = data.get("amount");

            if (TextUtils.isEmpty(order_id) || TextUtils.isEmpty(sender_name) || TextUtils.isEmpty(amount)) {
                return;
            }

            // The declined repayment uses its own helper, which opens HomeAV on tap rather than
            // the order.
            showDeclinedRepaymentNotification(sender_name, order_id, amount);

        // =========================
        // Unblock
        // =========================
        } else if (ntfType.equals("unblock")) {
            // The notification posts first, then HomeAV starts directly; NEW_TASK with CLEAR_TASK
            // empties the task, so whatever screens were open in it are replaced.
            showUnblockNotification();

            Intent intent = new Intent(this, HomeAV.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        // =========================
        // Block
        // =========================
        } else if (ntfType.equals("block")) {
            // The blocked flag is written before the notification posts and before
            // DriverUtils.openHome runs, so it is already set when the home screen is opened.
            new AppSession(getApplicationContext()).setBlocked(true);

            showBlockNotification();
            DriverUtils.openHome(getApplicationContext());

        // =========================
        // Recharge request accepted
        // =========================
        } else if (ntfType.equals("accept_balance_request")) {
            // The category value fills the sub_amount parameter of the helper and appears in the
            // text just before the jod string.
            String category = data.get("category");

            if (!TextUtils.isEmpty(category)) {
                showAcceptSubsNotification(category);
            }

        // =========================
        // Recharge request declined
        // =========================
        } else if (ntfType.equals("decline_balance_request")) {
            String category = data.get("category");

            if (!TextUtils.isEmpty(category)) {
                showDeclineSubsNotification(category);
            }

        // =========================
        // New message
        // =========================
        } else if (ntfType.equals("new_message")) {
            // DialogState.chatRoomInFront is a static flag shared across the app; while it is
            // true, message notifications are skipped entirely, and the message is not stored
            // anywhere by this branch.
            if (DialogState.chatRoomInFront) {
                return;
            }

            String sender_name = data.get("sender_name");
            String message = data.get("message");
            String order_id = data.get("order_id");
            String sender_id = data.get("sender_id");

            // Only the sender name and text are required; order_id and sender_id may be null and
            // still go into the ChatRoomAV intent as extras.
            if (!TextUtils.isEmpty(sender_name) && !TextUtils.isEmpty(message)) {
                showNewMessageNotification(sender_name, message, order_id, sender_id);
            }

        // =========================
        // New attendance
        // =========================
        } else if (ntfType.equals("new_attendance")) {
            String title = data.get("title");
            String body = data.get("body");

            // title and body come straight from the payload instead of string resources, so they
            // are shown exactly as sent.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(body)) {
                Intent intent = new Intent(getApplicationContext(), HomeAV.class);
                // showChannelNotification ORs the same three flags in again, so setting them here
                // changes nothing in the result.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                int sound = R.raw.ntf_sound;
                int smallIcon = R.drawable.ic_order_tracking;
                boolean hasLockScreen = false;
                String channelName = "NEW_ATTENDANCE_NTF_NAME";
                String channelId = "NEW_ATTENDANCE_NTF_ID";

                showChannelNotification(title, body, channelId, channelName, sound, smallIcon, intent, hasLockScreen);
            }

        // =========================
        // New ad
        // =========================
        } else if (ntfType.equals("new_ad")) {
            String title = data.get("title");
            String body = data.get("body");

            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(body)) {
                // No flags here; showChannelNotification adds NEW_TASK, CLEAR_TOP and CLEAR_TASK
                // to every intent it receives.
                Intent intent = new Intent(getApplicationContext(), AdsAV.class);

                int sound = R.raw.ntf_sound;
                int smallIcon = R.drawable.ic_new_ad_notification;
                boolean hasLockScreen = false;
                String channelName = "NEW_AD_NTF_NAME";
                String channelId = "NEW_AD_NTF_ID";

                showChannelNotification(title, body, channelId, channelName, sound, smallIcon, intent, hasLockScreen);
            }

        // =========================
        // Admin completed
        // =========================
        } else if (ntfType.equals("admin_completed")) {
            String order_size = data.get("order_size");

            if (!TextUtils.isEmpty(order_size)) {
                String title = getString(R.string.admin_completeted);
                String body = getString(R.string.admin_completeted_1) + " (" + order_size + ")";

                // Two separate broadcasts go out: admin_completed carries the composed body text,
                // while completed carries no extras; listeners pick by action string.
                Intent bodyIntent = new Intent("admin_completed");
                bodyIntent.putExtra("body", body);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(bodyIntent);

                Intent completedIntent = new Intent("completed");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(completedIntent);

                Intent intent = new Intent(getApplicationContext(), HomeAV.class);

                int sound = R.raw.ntf_sound;
                int smallIcon = R.drawable.ic_admin_notification;
                boolean hasLockScreen = false;
                // This branch posts on the same channel id and name as new_ad, so on Android 8.0
                // and later both kinds share one user-facing channel with one set of sound and
                // importance settings.
                String channelName = "NEW_AD_NTF_NAME";
                String channelId = "NEW_AD_NTF_ID";

                showChannelNotification(title, body, channelId, channelName, sound, smallIcon, intent, hasLockScreen);

                // The trip sound stops only after the notification, which plays its own sound, has
                // been posted.
                DriverUtils.stopTripSound();
            }

        // =========================
        // No drivers
        // =========================
        } else if (ntfType.equals("no_drivers")) {
            String store_name = data.get("store_name");
            String branch_name = data.get("branch_name");
            String store_phone = data.get("store_phone");
            String store_lat = data.get("store_lat");
            String store_lng = data.get("store_lng");
            String orderType = data.get("orderType");
            String area = data.get("area");

            // The phone and both coordinates are required; store name, branch name, order type and
            // area may be missing and are handled inside the helper.
            if (!TextUtils.isEmpty(store_phone) && !TextUtils.isEmpty(store_lat) && !TextUtils.isEmpty(store_lng)) {
                try {
                    // Double.parseDouble ignores surrounding whitespace and also accepts forms
                    // such as NaN or Infinity; the catch below covers only text it cannot parse at
                    // all.
                    double lat = Double.parseDouble(store_lat);
                    double lng = Double.parseDouble(store_lng);
                    // The Maps LatLng constructor clamps latitude to -90..90 and wraps longitude
                    // into -180..180, so a longitude of 190 becomes -170.
                    LatLng latLng = new LatLng(lat, lng);

                    showNoDriversNotification(store_name, branch_name, store_phone, latLng, orderType, area);

                } catch (NumberFormatException e) {
                    // Ignore invalid coordinates
                }
            }

        // =========================
        // Delete user
        // =========================
        } else if (ntfType.equals("delete_user")) {
            // Sets the same blocked flag as the block branch, before the notification and before
            // DriverUtils.logout runs.
            new AppSession(getApplicationContext()).setBlocked(true);

            // The notification posts before logout, so it stays in the shade after the session
            // ends; tapping it opens LoginAV in a cleared task.
            showDeleteUserNotification();
            DriverUtils.logout(getApplicationContext());

        // =========================
        // New work area
        // =========================
        } else if (ntfType.equals("new_work_area")) {
            // Reads the driver's record under Captain once; the callback runs later, after
            // onMessageReceived has returned, and uses the data map captured from this call.
            DriverUtils.getRealtimeDatabase().child("Captain").child(DriverUtils.getCurrentUserId())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (DriverUtils.hasDatabaseValue(dataSnapshot)) {
                                // The record is written to Paper under the current user id as key,
                                // replacing any earlier cached copy, and only when
                                // DriverUtils.isUserComplete accepts it.
                                User user = dataSnapshot.getValue(User.class);

                                if (DriverUtils.isUserComplete(user)) {
                                    Paper.book().write(DriverUtils.getCurrentUserId(), user);

                                    // area is read only after a good fetch, so a message with an
                                    // empty area still refreshes the cached record but shows no
                                    // notification.
                                    String area = data.get("area");

                                    if (!TextUtils.isEmpty(area)) {
                                        showNewWorkAreaNotification(area);
                                    }

                                } else {
                                    // An incomplete record, a missing record and a cancelled read
                                    // all lead to the same forceRelogin call with false as its
                                    // second argument.
                                    new SignInFlow(getApplicationContext(), false).forceRelogin();
                                }
                            } else {
                                new SignInFlow(getApplicationContext(), false).forceRelogin();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // onCancelled runs when the read is refused, for example by database
                            // rules, and then forces a new login like the other failure paths.
                            new SignInFlow(getApplicationContext(), false).forceRelogin();
                        }
                    });

        // =========================
        // Admin add order
        // =========================
        } else if (ntfType.equals("admin_add_order")) {
            String order_size = data.get("order_size");
            // management is loaded before the order_size check and fills the slot where the
            // add_order branch puts sender_name.
            String management = getString(R.string.management);

            if (TextUtils.isEmpty(order_size)) {
                return;
            }

            String title = getString(R.string.new_added_orders);
            String message = getString(R.string.added) + " " + management + " ( " + order_size + " ) "
                    + getString(R.string.new_orders_to_you);

            Intent intent = new Intent(getApplicationContext(), OrderLevelAV.class);
            // Same channel, ringtone, icon and insistent flag as the add_order branch, so both
            // kinds share one channel and its settings.
            showChannelNotification(title, message,
                    "ADD_ORDER_NTF_CHANNEL_ID",
                    "ADD_ORDER_NTF_CHANNEL_NAME",
                    R.raw.new_order_added_ringtone,
                    R.drawable.ic_new_order_notification,
                    intent,
                    true);

            // Broadcast
            Intent addOrder = new Intent("add_order");
            // Unlike the add_order branch, this one also broadcasts add_order, sent after the
            // notification has been posted.
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(addOrder);

        // =========================
        // Convert order 0
        // =========================
        } else if (ntfType.equals("convert_order_0")) {
            // The order level screen starts before order_id is read, so it opens even when the id
            // is missing; only the notification depends on the id.
            ScreenLauncher.startOrderLevel(this, true);

            String order_id = data.get("order_id");

            if (!TextUtils.isEmpty(order_id)) {
                showConvertOrderNotification(order_id);
            }

            // The trip sound stops and convert_order is broadcast on every convert_order_0
            // message, whatever order_id held.
            DriverUtils.stopTripSound();

            Intent convertOrderIntent = new Intent("convert_order");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(convertOrderIntent);

        // =========================
        // Convert order 1
        // =========================
        } else if (ntfType.equals("convert_order_1")) {
            String order_id = data.get("order_id");

            if (!TextUtils.isEmpty(order_id)) {
                // Both the tracking screen and the trip sound need a non-empty order_id; without
                // one this branch does nothing.
                ScreenLauncher.startTracking(order_id, true, getApplicationContext());
                DriverUtils.startTripSound(getApplicationContext());
            }

        // =========================
        // Sign out
        // =========================
        } else if (ntfType.equals("sign_out")) {
            // The service itself is the context here, where the forceRelogin calls in the
            // new_work_area branch use the application context.
            new SignInFlow(this, false).forceRelogin();

        // =========================
        // Edit balance
        // =========================
        } else if (ntfType.equals("edit_balance")) {
            String title = data.get("title");
            String body = data.get("body");

            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(body)) {
                showEditBalanceNotification(title, body);
            }

        // =========================
        // Stop minus
        // =========================
        } else if (ntfType.equals("stopMinus")) {
            String title = getString(R.string.charge_your_balance_now);
            String body = getString(R.string.admin_stopped_you_cause_minus);
            // Taken from the clock like the other ids, and passed to showGenericNotification as
            // both notification id and request code.
            int id = (int) System.currentTimeMillis();

            Intent intent = new Intent(getApplicationContext(), SubscriptionsAV.class);

            showGenericNotification(title, body, intent, null, null, id,
                    R.raw.ntf_sound, "STOP_MINUS_CHANNEL_ID", "STOP_MINUS_CHANNEL_NAME");

            // The driver status is reset after the notification posts, using the application
            // context.
            DriverUtils.resetDriverStatus(getApplicationContext());

        // =========================
        // Edit task
        // =========================
        } else if (ntfType.equals("editTask")) {
            String title = data.get("title");
            String body = data.get("body");
            String task_id = data.get("task_id");
            String order_id = data.get("order_id");

            Intent intent = new Intent(getApplicationContext(), TrackingAV.class);
            // title, body and order_id are used without emptiness checks; a missing order_id goes
            // into the TrackingAV intent as a null extra.
            intent.putExtra("order_id", order_id);

            // Not insistent; this kind has its own channel with the plain notification sound and
            // the tracking icon.
            showChannelNotification(title, body, "EDIT_TASK_NTF_ID", "EDIT_TASK_NTF_NAME",
                    R.raw.ntf_sound, R.drawable.ic_order_tracking, intent, false);

        // =========================
        // Customer call
        // =========================
        } else if (ntfType.equals("yala_customer_call")) {
            // All parsing, validation and timing for customer calls happen inside
            // handleCustomerCall.
            handleCustomerCall(data);

        // =========================
        // Customer call ended
        // =========================
        } else if (ntfType.equals("yala_customer_call_ended")) {
            String call_id = data.get("call_id");

            if (TextUtils.isEmpty(call_id)) {
                return;
            }

            // The ended notice is relayed only while YalaBCallService is running, as
            // DriverUtils.isServiceRunning reports; otherwise the message is dropped.
            if (!DriverUtils.isServiceRunning(YalaBCallService.class, getBaseContext())) {
                return;
            }

            Intent intent = new Intent("yala_customer_call_ended");
            intent.putExtra("call_id", call_id);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        // =========================
        // Another driver hired
        // =========================
        } else if (ntfType.equals("yala_customer_another_driver_hired")) {
            String call_id = data.get("call_id");
            String message = data.get("message");

            // The call id and the message text are both required before the service check runs.
            if (TextUtils.isEmpty(call_id) || TextUtils.isEmpty(message)) {
                return;
            }

            // Same service-running guard as the ended case; with the service stopped, no broadcast
            // is sent.
            if (!DriverUtils.isServiceRunning(YalaBCallService.class, getBaseContext())) {
                return;
            }

            Intent intent = new Intent("yala_customer_another_driver_hired");
            intent.putExtra("call_id", call_id);
            intent.putExtra("message", message);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
    }

    /**
     * FCM calls this when it issues a new registration token for this install; the token is passed
     * straight to TokenUploader, with no login check here, unlike onMessageReceived.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        new TokenUploader().uploadToken(token);
    }

    /**
     * Creates or refreshes the channel, builds a notification with the given icon, sound and
     * big-text body, wraps intent in a task stack and posts it. intent must not be null, since
     * flags are added to it without a check. Each call takes a fresh id from the clock and uses it
     * as both notification id and PendingIntent request code.
     */
    private void showChannelNotification(final String title,
                                         final String body,
                                         final String channelId,
                                         final String channelName,
                                         final int sound,
                                         final int smallIcon,
                                         final Intent intent,
                                         final boolean hasLockScreen) {

        final NotificationManager notificationManager = getNotificationManager();
        // getSystemService can return null; then nothing is posted and the caller is not told.
        if (notificationManager == null) {
            return;
        }

        final int id = (int) System.currentTimeMillis();
        // The raw resource's integer id becomes the last path segment; android.resource URIs with
        // a numeric last segment are resolved by the platform as a resource id in that package.
        final Uri tone = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + sound);

        // Channels exist only from Android 8.0; below that, sound, vibration and lights come from
        // the builder calls further down instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_HIGH allows heads-up display. Once a channel with this id exists, calling
            // createNotificationChannel again does not change its sound, vibration, lights or
            // importance, so edits to these settings reach only devices where the channel is
            // created fresh.
            NotificationChannel ch = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            ch.enableVibration(true);
            ch.setVibrationPattern(NotificationPatterns.vibrationPattern);
            ch.enableLights(true);
            ch.setLightColor(Color.GRAY);
            ch.setSound(tone, new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            notificationManager.createNotificationChannel(ch);
        }

        // NotificationCompat applies these builder sound, vibration and light settings on versions
        // before 8.0; from 8.0 the channel's settings are used in their place.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(body)
                .setVibrate(NotificationPatterns.vibrationPattern)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setSound(tone);

        // CLEAR_TASK with NEW_TASK starts the target in an emptied task, so tapping replaces the
        // current screens rather than stacking on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // With one intent and no parent stack added, the builder yields a PendingIntent that
        // starts just that one activity.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(intent);
        // The notification id is the request code, so each notification keeps its own
        // PendingIntent and extras under FLAG_UPDATE_CURRENT.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(id, getPendingIntentFlags());
        builder.setContentIntent(resultPendingIntent);

        android.app.Notification notification = builder.build();
        if (hasLockScreen) {
            // FLAG_INSISTENT is added to the flags the builder set, including the auto-cancel
            // flag. It makes the sound repeat until the notification is opened or cleared.
            notification.flags |= android.app.Notification.FLAG_INSISTENT;
        }
        // Posting with an id that is already shown replaces that notification rather than adding a
        // second one.
        notificationManager.notify(id, notification);
    }

    /**
     * Variant where the caller supplies the id and the icon is fixed. title and body may be empty,
     * intent may be null, in which case HomeAV opens, and an optional action button can be added.
     * Its channels use a blue light where the other helpers use gray.
     */
    private void showGenericNotification(final String title,
                                         final String body,
                                         final Intent intent,
                                         final PendingIntent actionPendingIntent,
                                         final String actionTitle,
                                         final int id,
                                         final int sound,
                                         final String channelId,
                                         final String channelName) {

        // Fetches the service directly instead of through getNotificationManager; the result is
        // the same.
        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        final Uri tone = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + sound);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel ch = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            ch.enableVibration(true);
            ch.setVibrationPattern(NotificationPatterns.vibrationPattern);
            ch.enableLights(true);
            ch.setLightColor(Color.BLUE);
            ch.setSound(tone, new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            notificationManager.createNotificationChannel(ch);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setVibrate(NotificationPatterns.vibrationPattern)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setSound(tone);

        // When an action intent is given it is also set as content intent, but the
        // setContentIntent call below replaces that, so only the button keeps it. Every caller in
        // this class passes null, so no button is shown.
        if (actionPendingIntent != null) {
            builder.setContentIntent(actionPendingIntent);
            builder.addAction(R.drawable.ic_check, actionTitle, actionPendingIntent);
        }

        // An empty title or body leaves that part unset instead of showing empty text; without a
        // body no BigTextStyle is applied either.
        if (!TextUtils.isEmpty(title)) {
            builder.setContentTitle(title);
        }

        if (!TextUtils.isEmpty(body)) {
            builder.setContentText(body).setStyle(new NotificationCompat.BigTextStyle().bigText(body));
        }

        // The fallback intent is made fresh for each call; a caller's intent is changed in place
        // by the addFlags call below.
        final Intent notificationIntent = intent != null ? intent : new Intent(getApplicationContext(), HomeAV.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(notificationIntent);
        // The caller's id is the request code here, so two posts with the same id share a
        // PendingIntent and the later extras replace the earlier ones.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(id, getPendingIntentFlags());
        builder.setContentIntent(resultPendingIntent);

        android.app.Notification notification = builder.build();
        notificationManager.notify(id, notification);
    }

    /**
     * Turns a customer call message into a CallRequest, checks against the YalaCustomerCall node
     * that the call exists and is younger than 40 seconds by the synced time, makes sure
     * YalaBCallService runs, then broadcasts the request. Every failed check returns without
     * telling the user anything.
     */
    private void handleCustomerCall(Map<String, String> data) {
        // Same active-session guard as the incoming call branch; nothing is read from the payload
        // when it fails.
        if (!AppSession.isActive()) {
            return;
        }

        final CallRequest request = new CallRequest();
        // Several fields take payload keys of other names: token takes sender_type, receiverId
        // takes sender_id, location takes branch_latlng, customerName takes customer_address,
        // detail takes deliveryPrice and amount takes orderValue.
        request.branch = data.get("branch");
        request.id = data.get("call_id");
        request.restaurant = data.get("restaurant");
        request.token = data.get("sender_type");
        request.receiverId = data.get("sender_id");
        request.storeName = data.get("store_name");
        request.location = data.get("branch_latlng");
        request.customerName = data.get("customer_address");
        request.distance = data.get("distance");
        request.detail = data.get("deliveryPrice");
        request.orderType = data.get("orderType");
        request.companyRatio = data.get("companyRatio");
        request.amount = data.get("orderValue");

        // Eight fields are required; distance, detail, companyRatio, amount and customerName may
        // stay null and still travel inside the broadcast.
        if (TextUtils.isEmpty(request.branch) || TextUtils.isEmpty(request.id) || TextUtils.isEmpty(request.restaurant) ||
                TextUtils.isEmpty(request.token) || TextUtils.isEmpty(request.receiverId) || TextUtils.isEmpty(request.storeName) ||
                TextUtils.isEmpty(request.location) || TextUtils.isEmpty(request.orderType)) {
            return;
        }

        // Delay in milliseconds between the service start request and the broadcast of the call.
        final long mainDelay = 1000;

        // The node is keyed by the call id from the payload, so a message naming a call absent
        // from the database goes no further.
        DriverUtils.getRealtimeDatabase().child("YalaCustomerCall").child(request.id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot callSnapshot) {
                // hasDatabaseValue and DriverUtils.hasCallDate must both pass; the snapshot is
                // deserialized once for this check and again on the next line.
                if (!DriverUtils.hasDatabaseValue(callSnapshot) || !DriverUtils.hasCallDate(callSnapshot.getValue(YalaCustomerCall.class))) {
                    return;
                }

                final YalaCustomerCall customerCall = callSnapshot.getValue(YalaCustomerCall.class);

                // Age is measured against the timestamp TimeUtils.syncServerTime delivers rather
                // than System.currentTimeMillis on the device.
                TimeUtils.syncServerTime(new TimeCallback() {
                    @Override
                    public void onTime(long timeStamp) {
                        long diff = timeStamp - customerCall.getDate();
                        // The call is only offered within 40 seconds of its creation
                        if (diff < 40000L) {
                            // From Android 6.0 the draw-over-other-apps permission must be granted
                            // in settings; without it the call is dropped here with no
                            // notification. Below 6.0 this check is skipped.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(getBaseContext())) {
                                // Example: a timestamp of 1000015000 and a call date of 1000000000
                                // give diff 15000, so 25000 ms remain. A call date later than the
                                // timestamp makes diff negative, which passes the check and leaves
                                // more than 40000.
                                request.remainingMillis = 40000L - diff;

                                // The service is started only when not already running, so a
                                // second call message reuses the running service.
                                if (!DriverUtils.isServiceRunning(YalaBCallService.class, getBaseContext())) {
                                    Intent i = new Intent(getBaseContext(), YalaBCallService.class);
                                    startService(i);
                                }

                                // The Runnable runs on the main thread one mainDelay later;
                                // LocalBroadcastManager delivers only to receivers registered at
                                // send time and keeps nothing for later ones.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent("yala_customer_call");
                                        intent.putExtra("data", request);
                                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                                    }
                                }, mainDelay);
                            }
                        }
                    }

                    // Neither a missing server time nor an error produces any output; the call is
                    // simply not offered.
                    @Override
                    public void onNoValue() {
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
            }

            // A cancelled database read also drops the call without any notice.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Posts the exemption notice for order_id with convert_order_sound and opens OrderLevelAV on
     * tap. The channel, builder and tap steps match showChannelNotification, with the values fixed
     * here.
     */
    private void showConvertOrderNotification(final String order_id) {
        // SecurityException and NullPointerException print a stack trace; any other exception is
        // caught by the last clause and ignored, so a failure in this helper never reaches
        // onMessageReceived.
        try {
            final NotificationManager notificationManager = getNotificationManager();
            if (notificationManager == null) {
                return;
            }

            final String channelId = "CONVERT_ORDER_0_NTF_CHANNEL_ID";
            final String channelName = "CONVERT_ORDER_0_NTF_CHANNEL_NAME";
            final int id = (int) System.currentTimeMillis();
            final Uri tone = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.convert_order_sound);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel ch = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                ch.enableVibration(true);
                ch.setVibrationPattern(NotificationPatterns.vibrationPattern);
                ch.enableLights(true);
                ch.setLightColor(Color.GRAY);
                ch.setSound(tone, new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
                notificationManager.createNotificationChannel(ch);
            }

            final String title = getString(R.string.exmption_order);
            final String body = getString(R.string.admin_released_order_nom) + " " + order_id;

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_exemption_notification)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setVibrate(NotificationPatterns.vibrationPattern)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setSound(tone);

            final Intent intent = new Intent(this, OrderLevelAV.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addNextIntent(intent);
            // Request code 0 with an intent carrying no extras: repeated convert notices resolve
            // to one PendingIntent, which FLAG_UPDATE_CURRENT refreshes and which always opens the
            // same screen.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, getPendingIntentFlags());
            notificationBuilder.setContentIntent(resultPendingIntent);

            Notification notification = notificationBuilder.build();
            notificationManager.notify(id, notification);

        } catch (final SecurityException e) {
            e.printStackTrace();
        } catch (final NullPointerException e) {
            e.printStackTrace();
        } catch (final Exception e) {
        }
    }

    /**
     * Notifies that the store declined receipt of the order, with notification_sound and the
     * tracking icon, and opens TrackingAV for that order_id on tap.
     */
    private void showDeclinePaymentNotification(final String sender_name, final String order_id) {
        try {
            final NotificationManager notificationManager = getNotificationManager();
            if (notificationManager == null) {
                return;
            }

            final String channelId = "DECLINE_PAYMENT_NTF_CHANNEL_ID";
            final String channelName = "DECLINE_PAYMENT_NTF_CHANNEL_NAME";
            final int id = (int) System.currentTimeMillis();
            final Uri tone = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.notification_sound);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel ch = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                ch.enableVibration(true);
                ch.setVibrationPattern(NotificationPatterns.vibrationPattern);
                ch.enableLights(true);
                ch.setLightColor(Color.GRAY);
                ch.setSound(tone, new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
                notificationManager.createNotificationChannel(ch);
            }

            final String title = getString(R.string.decline_receipt_order_from_store);
            final String body = getString(R.string.store_decline) + " " + sender_name + " " +
                    getString(R.string.receipt_order_nom) + " " + order_id;

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_order_tracking)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setVibrate(NotificationPatterns.vibrationPattern)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setSound(tone);

            final Intent intent = new Intent(this, TrackingAV.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("order_id", order_id);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addNextIntent(intent);
            // The id is the request code here, so each order's notification keeps its own order_id
            // extra; with a shared code, FLAG_UPDATE_CURRENT would overwrite the extra of an
            // earlier notice still on screen.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(id, getPendingIntentFlags());
            notificationBuilder.setContentIntent(resultPendingIntent);

            Notification notification = notificationBuilder.build();
            notificationManager.notify(id, notification);

        } catch (final SecurityException e) {
            e.printStackTrace();
        } catch (final NullPointerException e) {
            e.printStackTrace();
        } catch (final Exception e) {
        }
    }

    /**
     * Notifies that a recharge request was accepted; sub_amount is whatever the caller passes,
     * here the message's category value, printed before the jod string and
     * and_added_to_your_balance.
     */
    private void showAcceptSubsNotification(final String sub_amount) {
        try {
            final NotificationManager notificationManager = getNotificationManager();
            if (notificationManager == null) {
                return;
            }

            final String channelId = "ACCEPT_SUBS_NTF_CHANNEL_ID";
            // On Android 8.0 and later the channel name, not the id, is what users see listed in
            // the app's notification settings.
            final String channelName = "ACCEPT_NTF_CHANNEL_NAME";
            final int id = (int) System.currentTimeMillis();
            final Uri tone = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.notification_sound);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel ch = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                ch.enableVibration(true);
                ch.setVibrationPattern(NotificationPatterns.vibrationPattern);
                ch.enableLights(true);
                ch.setLightColor(Color.GRAY);
                ch.setSound(tone, new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
                notificationManager.createNotificationChannel(ch);
            }

            final String title = getString(R.string.accept_recharge_card);
            final String body = getString(R.string.admin_accept_recharge_card) + " " + sub_amount +
                    " " + getString(R.string.jod) + " " + getString(R.string.and_added_to_your_balance);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_order_tracking)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setVibrate(NotificationPatterns.vibrationPattern)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setSound(tone);

            final Intent intent = new Intent(this, HomeAV.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addNextIntent(intent);
            // Request code 0 with a HomeAV intent carrying no extras, as in the decline, declined
            // repayment, edit balance, block and unblock helpers; these resolve to one shared
            // PendingIntent that each post refreshes under FLAG_UPDATE_CURRENT.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, getPendingIntentFlags());
            notificationBuilder.setContentIntent(resultPendingIntent);

            Notification notification = notificationBuilder.build();
            notificationManager.notify(id, notification);

        } catch (final SecurityException e) {
            e.printStackTrace();
        } catch (final NullPointerException e) {
            e.printStackTrace();
        } catch (final Exception e) {
        }
    }

    /**
     * Counterpart of the accept helper for a declined recharge; the text ends with the amount and
     * the jod string, with no balance sentence.
     */
    private void showDeclineSubsNotification(final String sub_amount) {
        try {
            final NotificationManager notificationManager = getNotificationManager();
            if (notificationManager == null) {
                return;
            }

            final String channelId = "DECLINE_SUBS_NTF_CHANNEL_ID";
            final String channelName = "DECLINE_NTF_CHANNEL_NAME";
            final int id = (int) System.currentTimeMillis();
            final Uri tone = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.notification_sound);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel ch = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                ch.enableVibration(true);
                ch.setVibrationPattern(NotificationPatterns.vibrationPattern);
                ch.enableLights(true);
                ch.setLightColor(Color.GRAY);
                ch.setSound(tone, new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
                notificationManager.createNotificationChannel(ch);
            }

            final String title = getString(R.string.decline_recharge_card);
            final String body = getString(R.string.admin_decline_recharge_card) + " " + sub_amount +
                    " " + getString(R.string.jod);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_order_tracking)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setVibrate(NotificationPatterns.vibrationPattern)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setSound(tone);

            final Intent intent = new Intent(this, HomeAV.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addNextIntent(intent);
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, getPendingIntentFlags());
            notificationBuilder.setContentIntent(resultPendingIntent);

            Notification notification = notificationBuilder.build();
            notificationManager.notify(id, notification);

        } catch (final SecurityException e) {
            e.printStackTrace();
        } catch (final NullPointerException e) {
            e.printStackTrace();
        } catch (final Exception e) {
        }
    }

    /**
     * Posted by the delete_user branch just before logout; tapping opens LoginAV in a cleared
     * task. Unlike the block and unblock helpers it uses the warning icon.
     */
    private void showDeleteUserNotification() {
        try {
            final NotificationManager notificationManager = getNotificationManager();
            if (notificationManager == null) {
                return;
            }

            final String channelId = "DELETE_USER_NTF_CHANNEL_ID";
            final String channelName = "DELETE_USER_NTF_CHANNEL_NAME";
            final int id = (int) System.currentTimeMillis();
            final Uri tone = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.notification_sound);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel ch = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                ch.enableVibration(true);
                ch.setVibrationPattern(NotificationPatterns.vibrationPattern);
                ch.enableLights(true);
                ch.setLightColor(Color.GRAY);
                ch.setSound(tone, new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
                notificationManager.createNotificationChannel(ch);
            }

            final String title = getString(R.string.you_deleted);
            final String body = getString(R.string.you_deleted_message);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_warning)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setVibrate(NotificationPatterns.vibrationPattern)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setSound(tone);

            final Intent intent = new Intent(this, LoginAV.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addNextIntent(intent);
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, getPendingIntentFlags());
            notificationBuilder.setContentIntent(resultPendingIntent);

            Notification notification = notificationBuilder.build();
            notificationManager.notify(id, notification);

        } catch (final SecurityException e) {
            e.printStackTrace();
        } catch (final NullPointerException e) {
            e.printStackTrace();
        } catch (final Exception ex) {
        }
    }

    /**
     * Builds the declined-repayment text from sender name, amount and order id, with order_id
     * appended to as_remaining_dues_for_order_nom without a space, and opens HomeAV on tap rather
     * than the order.
     */
    private void showDeclinedRepaymentNotification(final String sender_name, final String order_id, final String amount) {
        try {
            final NotificationManager notificationManager = getNotificationManager();
            if (notificationManager == null) {
                return;
            }

            final String channelId = "DECLINED_REPAYMENT_NTF_CHANNEL_ID";
            final String channelName = "DECLINED_REPAYMENT_NTF_CHANNEL_NAME";
            final int id = (int) System.currentTimeMillis();
            final Uri tone = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.notification_sound);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel ch = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                ch.enableVibration(true);
                ch.setVibrationPattern(NotificationPatterns.vibrationPattern);
                ch.enableLights(true);
                ch.setLightColor(Color.GRAY);
                ch.setSound(tone, new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
                notificationManager.createNotificationChannel(ch);
            }

            final String title = getString(R.string.store_declined_remaining_dues);
            final String body = getString(R.string.store_decline) + " " + sender_name + " " +
                    getString(R.string.confirm_receipt_remaining_repayment_amount) + " " + amount
                    + " " + getString(R.string.jod) + " " + getString(R.string.as_remaining_dues_for_order_nom) + order_id;

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_order_tracking)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setVibrate(NotificationPatterns.vibrationPattern)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setSound(tone);

            final Intent intent = new Intent(this, HomeAV.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addNextIntent(intent);
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, getPendingIntentFlags());
            notificationBuilder.setContentIntent(resultPendingIntent);

            Notification notification = notificationBuilder.build();
            notificationManager.notify(id, notification);

        } catch (final SecurityException e) {
            e.printStackTrace();
        } catch (final NullPointerException e) {
            e.printStackTrace();
        } catch (final Exception ex) {
        }
    }

    /**
     * Builds a multi-line notice for a store with no available driver: optional branch, area and
     * address lines, then store name and phone, then a prompt. The tap opens HomeAV with the
     * coordinates, store name and address as extras.
     */
    private void showNoDriversNotification(final String store_name, final String branch_name,
                                           final String phone_number, final LatLng latLng,
                                           final String orderType, final String area) {
        try {
            // Fetches the service directly instead of through getNotificationManager; the null
            // check works the same way.
            final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                return;
            }

            final String channelId = "NO_DRIVERS_NTF_CHANNEL_ID";
            final String channelName = "NO_DRIVERS_NTF_CHANNEL_NAME";
            final int id = (int) System.currentTimeMillis();
            final Uri tone = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.no_drivers_sound);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel ch = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                ch.enableVibration(true);
                ch.setVibrationPattern(NotificationPatterns.vibrationPattern);
                ch.enableLights(true);
                ch.setLightColor(Color.GRAY);
                ch.setSound(tone, new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
                notificationManager.createNotificationChannel(ch);
            }

            final String title = "##### " + getString(R.string.no_drivers_found) + " #####";
            String body = "";

            // The branch line appears only when orderType is exactly branch; for any other type
            // branch_name is not shown at all.
            if (!TextUtils.isEmpty(orderType) && orderType.equals("branch")) {
                body += "#" + getString(R.string.branch_name) + "  (" + branch_name + ")\n";
            }

            if (!TextUtils.isEmpty(area)) {
                body += "#" + getString(R.string.branch_area) + " (" + area + ")\n";
            }

            // The lookup returns a string directly, so it completes on this thread before the
            // notification is built; an empty result leaves the address line out.
            final String address = DriverUtils.getAddressFromLatLng(latLng, getApplicationContext());

            if (!TextUtils.isEmpty(address)) {
                body += "#" + getString(R.string.branch_address) + " (" + address + ")\n";
            }

            // Store name and phone lines are always added; a missing store name is concatenated as
            // the text null.
            body += "#" + getString(R.string.store_name) + "  (" + store_name + ")\n";
            body += "#" + getString(R.string.store_phone) + "  (" + phone_number + ")\n";
            // Example: orderType branch, branch B, area A, empty address, store S and phone P give
            // five lines: branch (B), area (A), store (S), phone (P), then the prompt.
            body += getString(R.string.press_for_more_info);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId);
            notificationBuilder.setSmallIcon(R.drawable.ic_no_drivers_found)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setVibrate(NotificationPatterns.vibrationPattern)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setSound(tone);

            final Intent intent = new Intent(this, HomeAV.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // These extras go into the HomeAV intent; the address extra is put even when the
            // lookup gave an empty or null result.
            intent.putExtra("lat", latLng.latitude);
            intent.putExtra("lng", latLng.longitude);
            intent.putExtra("store_name", store_name);
            intent.putExtra("address", address);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addNextIntent(intent);
            // A per-notification request code keeps each notice's coordinates and store name apart
            // from other no-drivers notices still shown.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(id, getPendingIntentFlags());
            notificationBuilder.setContentIntent(resultPendingIntent);

            Notification notification = notificationBuilder.build();
            notificationManager.notify(id, notification);

        } catch (final SecurityException e) {
            e.printStackTrace();
        } catch (final NullPointerException e) {
            e.printStackTrace();
        } catch (final Exception ex) {
        }
    }

    /**
     * Shows the title and body from the edit_balance message as sent, with the money icon, and
     * opens HomeAV on tap.
     */
    private void showEditBalanceNotification(final String title, final String body) {
        try {
            final NotificationManager notificationManager = getNotificationManager();
            if (notificationManager == null) {
                return;
            }

            final String channelId = "EDIT_BALANCE_NTF_CHANNEL_ID";
            final String channelName = "EDIT_BALANCE_NTF_CHANNEL_NAME";
            final int id = (int) System.currentTimeMillis();
            final Uri tone = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.notification_sound);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel ch = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                ch.enableVibration(true);
                ch.setVibrationPattern(NotificationPatterns.vibrationPattern);
                ch.enableLights(true);
                ch.setLightColor(Color.GRAY);
                ch.setSound(tone, new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
                notificationManager.createNotificationChannel(ch);
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                    .setSmallIcon(R.drawable.ic_money)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setVibrate(NotificationPatterns.vibrationPattern)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setSound(tone);

            final Intent intent = new Intent(getApplicationContext(), HomeAV.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The application context is used for the stack builder; the PendingIntent still
            // targets this app's HomeAV.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
            stackBuilder.addNextIntent(intent);
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, getPendingIntentFlags());
            notificationBuilder.setContentIntent(resultPendingIntent);

            Notification notification = notificationBuilder.build();
            notificationManager.notify(id, notification);

        } catch (final SecurityException e) {
            e.printStackTrace();
        } catch (final NullPointerException e) {
            e.printStackTrace();
        } catch (final Exception ex) {
        }
    }

    /**
     * Puts the area name in space-padded parentheses, so area North gives new_work_area_message
     * followed by ( North ) and a trailing space; tapping opens SplashAV.
     */
    private void showNewWorkAreaNotification(final String area_name) {
        try {
            final NotificationManager notificationManager = getNotificationManager();
            if (notificationManager == null) {
                return;
            }

            final String channelId = "NEW_WORK_AREA_NTF_CHANNEL_ID";
            final String channelName = "NEW_WORK_AREA_NTF_CHANNEL_NAME";
            final int id = (int) System.currentTimeMillis();
            final Uri tone = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.notification_sound);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel ch = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                ch.enableVibration(true);
                ch.setVibrationPattern(NotificationPatterns.vibrationPattern);
                ch.enableLights(true);
                ch.setLightColor(Color.GRAY);
                ch.setSound(tone, new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
                notificationManager.createNotificationChannel(ch);
            }

            final String title = getString(R.string.new_work_area);
            final String body = getString(R.string.new_work_area_message) + " ( " + area_name + " ) ";

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_work_area_list)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setVibrate(NotificationPatterns.vibrationPattern)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setSound(tone);

            final Intent intent = new Intent(this, SplashAV.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addNextIntent(intent);
            // Request code 0 with a SplashAV intent without extras, so repeated work-area notices
            // share one PendingIntent.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, getPendingIntentFlags());
            notificationBuilder.setContentIntent(resultPendingIntent);

            Notification notification = notificationBuilder.build();
            notificationManager.notify(id, notification);

        } catch (final SecurityException e) {
            e.printStackTrace();
        } catch (final NullPointerException e) {
            e.printStackTrace();
        } catch (final Exception ex) {
        }
    }

    /**
     * Posts the block notice; the block branch has already set the blocked flag by the time this
     * runs and opens home right after.
     */
    private void showBlockNotification() {
        try {
            final NotificationManager notificationManager = getNotificationManager();
            if (notificationManager == null) {
                return;
            }

            final String channelId = "BLOCK_NTF_CHANNEL_ID";
            final String channelName = "BLOCK_NTF_CHANNEL_NAME";
            final int id = (int) System.currentTimeMillis();
            final Uri tone = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.notification_sound);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel ch = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                ch.enableVibration(true);
                ch.setVibrationPattern(NotificationPatterns.vibrationPattern);
                ch.enableLights(true);
                ch.setLightColor(Color.GRAY);
                ch.setSound(tone, new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
                notificationManager.createNotificationChannel(ch);
            }

            final String title = getString(R.string.admin_block_you);
            final String body = getString(R.string.block_ntf_message);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_order_tracking)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setVibrate(NotificationPatterns.vibrationPattern)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setSound(tone);

            final Intent intent = new Intent(this, HomeAV.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addNextIntent(intent);
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, getPendingIntentFlags());
            notificationBuilder.setContentIntent(resultPendingIntent);

            Notification notification = notificationBuilder.build();
            notificationManager.notify(id, notification);

        } catch (final SecurityException e) {
            e.printStackTrace();
        } catch (final NullPointerException e) {
            e.printStackTrace();
        } catch (final Exception ex) {
        }
    }

    /**
     * Posts the unblock notice; the unblock branch starts HomeAV directly right after this
     * returns.
     */
    private void showUnblockNotification() {
        try {
            final NotificationManager notificationManager = getNotificationManager();
            if (notificationManager == null) {
                return;
            }

            final String channelId = "UNBLOCK_NTF_CHANNEL_ID";
            final String channelName = "UNBLOCK_NTF_CHANNEL_NAME";
            final int id = (int) System.currentTimeMillis();
            final Uri tone = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.notification_sound);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel ch = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                ch.enableVibration(true);
                ch.setVibrationPattern(NotificationPatterns.vibrationPattern);
                ch.enableLights(true);
                ch.setLightColor(Color.GRAY);
                ch.setSound(tone, new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
                notificationManager.createNotificationChannel(ch);
            }

            final String title = getString(R.string.admin_remove_block_on_you);
            final String body = getString(R.string.unblock_ntf_message);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_order_tracking)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setVibrate(NotificationPatterns.vibrationPattern)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setSound(tone);

            final Intent intent = new Intent(this, HomeAV.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addNextIntent(intent);
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, getPendingIntentFlags());
            notificationBuilder.setContentIntent(resultPendingIntent);

            Notification notification = notificationBuilder.build();
            notificationManager.notify(id, notification);

        } catch (final SecurityException e) {
            e.printStackTrace();
        } catch (final NullPointerException e) {
            e.printStackTrace();
        } catch (final Exception ex) {
        }
    }

    /**
     * Uses the sender's name as title and the message text as body; tapping opens ChatRoomAV with
     * order_id and other_id extras, either of which may be null.
     */
    private void showNewMessageNotification(final String sender_name, final String message,
                                            final String order_id, final String sender_id) {
        try {
            final NotificationManager notificationManager = getNotificationManager();
            if (notificationManager == null) {
                return;
            }

            final String channelId = "NEW_MESSAGE_NTF_CHANNEL_ID";
            final String channelName = "NEW_MESSAGE_NTF_CHANNEL_NAME";
            final int id = (int) System.currentTimeMillis();
            final Uri tone = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + R.raw.notification_sound);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel ch = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                ch.enableVibration(true);
                ch.setVibrationPattern(NotificationPatterns.vibrationPattern);
                ch.enableLights(true);
                ch.setLightColor(Color.GRAY);
                ch.setSound(tone, new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
                notificationManager.createNotificationChannel(ch);
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_order_tracking)
                    .setContentTitle(sender_name)
                    .setContentText(message)
                    .setVibrate(NotificationPatterns.vibrationPattern)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setDefaults(Notification.DEFAULT_LIGHTS)
                    .setSound(tone);

            final Intent intent = new Intent(this, ChatRoomAV.class);
            intent.putExtra("order_id", order_id);
            intent.putExtra("other_id", sender_id);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addNextIntent(intent);
            // The per-notification request code keeps each chat notification's order_id and
            // other_id extras apart under FLAG_UPDATE_CURRENT.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(id, getPendingIntentFlags());
            notificationBuilder.setContentIntent(resultPendingIntent);

            Notification notification = notificationBuilder.build();
            notificationManager.notify(id, notification);

        } catch (final SecurityException e) {
            e.printStackTrace();
        } catch (final NullPointerException e) {
            e.printStackTrace();
        } catch (final Exception ex) {
        }
    }

    /**
     * Can return null if the service is unavailable; every caller in this class checks for that
     * before posting.
     */
    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * FLAG_IMMUTABLE exists from Android 6.0, and apps targeting Android 12 or later must state
     * mutability or PendingIntent creation throws, so newer versions get it alongside
     * FLAG_UPDATE_CURRENT. FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and
     * replaces its extras with the new intent's.
     */
    private int getPendingIntentFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.FLAG_UPDATE_CURRENT;
    }
}

/*
 * Opens each new screen from the caller that starts it and checks what it shows. signedInDriver
 * writes one data set and signs in before every test. openFromHome reaches a screen through
 * HomeAV, and push hands a message straight to FCMService. The screens covered are ads, the work
 * guide, the account statement, charge, chat and the call screen. Each test then reads rows, texts
 * and colours, or clicks a view and inspects the intent or dialog it produces. Shared state such
 * as DialogState flags, Paper entries and the database is read back after the screens act on it.
 */
package com.braretor.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.activity.AdsAV;
import com.braretor.driver.activity.CallAV;
import com.braretor.driver.activity.CaptainBalanceAV;
import com.braretor.driver.activity.ChatRoomAV;
import com.braretor.driver.activity.GuideAV;
import com.braretor.driver.activity.HomeAV;
import com.braretor.driver.activity.SubscriptionsAV;
import com.braretor.driver.fbmodel.Message;
import com.braretor.driver.fcm.FCMService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.adapters.AdAdapter;
import app.driver.util.DialogState;
import app.driver.util.DriverUtils;
import app.ui.itemholders.AdViewHolder;
import io.paperdb.Paper;

/** The six screens the program opens, each from its caller (a home screen button or a push message), on stand-in data. */
public class NewScreensTest extends AppTest {

    /**
     * One data set for every test. The realtime database part holds driver d1 with category Gold,
     * one ad with a phone, one guide entry, one chat message for order o1, and sign-out off. The
     * firestore part gives d1 an amount of "-2" and one balance entry of "-1.5". AD_Seen for d1
     * starts filled; the ads test removes it first.
     */
    private static final String DATA = "{'database': {"
            + "'Captain': {'d1': {'name': 'Sami', 'phone': '+100', 'driverType': 'small', 'area': 'a1', 'jobId': '7', 'category': 'Gold'}},"
            + "'AppVersion': {'driver': {'1': {'on': true}}},"
            + "'AD_Seen': {'driver': {'d1': 1}},"
            + "'AD': {'driver': {'ad1': {'desc': 'Free fuel on Friday', 'date': 1000, 'phone': '+900'}}},"
            + "'Guide': {'driver': {'g1': {'title': 'Pick-up', 'message': 'Check the bill', 'avatar': 'file:///guide/pickup.png'}}},"
            + "'Message': {'o1': {'-Mchat0001': {'sender': 's1', 'message': 'Order is ready', 'type': 'text', 'date': 1000}}},"
            + "'Administration': {'sign_out': {'driver': {'is': 'false'}}}},"
            + "'firestore': {'CaptainAmount': {'d1': {'amount': '-2'}}, 'CaptainUptime': {'d1': {}},"
            + "  'CaptainBalance/d1/balances': {'b1': {'text': 'Delivery fee', 'value': '-1.5', 'date': {'_timestamp': 1000}}}}}";

    @Before
    public void signedInDriver() {
        // The data is written before signing in, so the driver record already exists when the
        // sign-in reads it.
        data(DATA);
        signInSami();
    }

    /** Opens home, taps the view (in the side menu when fromMenu), and starts the screen it asks for. */
    private <T extends Activity> T openFromHome(Class<T> screen, int view, boolean fromMenu) {
        // setup runs create, start and resume, and idle lets HomeAV's data listeners answer before
        // anything is clicked.
        HomeAV home = Robolectric.buildActivity(HomeAV.class).setup().get();
        idle();
        if (fromMenu) {
            home.findViewById(R.id.avHome_img_menu).performClick();
            // The menu opens a dialog; idle lets it show before its views are looked up through
            // getLatestDialog.
            idle();
            ShadowDialog.getLatestDialog().findViewById(view).performClick();
        } else {
            home.findViewById(view).performClick();
        }
        // The started intent is checked against the expected class, then used to build the screen,
        // so any extras HomeAV put on it reach the screen as in a real start.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return opened;
    }

    private static View row(Activity activity, int recycler, int position) {
        RecyclerView list = activity.findViewById(recycler);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void push(String... keyValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("driver").addData("receiver_id", "d1");
        // keyValues is read in key, value pairs; an odd count makes keyValues[i + 1] run past the
        // end and throw.
        for (int i = 0; i < keyValues.length; i += 2) message.addData(keyValues[i], keyValues[i + 1]);
        // onMessageReceived is called directly on a created service, skipping real delivery; every
        // message carries receiver_id d1.
        Robolectric.buildService(FCMService.class).create().get().onMessageReceived(message.build());
        idle();
    }

    @Test
    public void adsFromHomeMenuListAdsMarkThemSeenAndDialTheirPhone() {
        // Removing AD_Seen first means its value afterwards can only have been written by the ads
        // screen.
        DriverUtils.getRealtimeDatabase().child("AD_Seen").removeValue();
        AdsAV ads = openFromHome(AdsAV.class, R.id.dialogNavigator_txt_ads, true);
        View ad = row(ads, R.id.avAds_recycler, 0);
        assertEquals("Free fuel on Friday", text(ad, R.id.itemAd_txt_desc));
        assertNotNull(dbValue("AD_Seen/driver/d1"));
        ad.findViewById(R.id.itemAd_txt_call).performClick();
        Intent dial = shadowOf(ads).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call button dials the ad's own phone with ACTION_DIAL.
        assertEquals("tel:+900", dial.getDataString());
    }

    @Test
    public void anAdRowRecycledForAnAdWithoutPhoneHidesTheCallButton() {
        // ad2 has a description but no phone.
        DriverUtils.getRealtimeDatabase().child("AD/driver/ad2/desc").setValue("Tyre check");
        AdsAV ads = openFromHome(AdsAV.class, R.id.dialogNavigator_txt_ads, true);
        RecyclerView list = ads.findViewById(R.id.avAds_recycler);
        AdViewHolder row = (AdViewHolder) list.findViewHolderForAdapterPosition(0);
        ((AdAdapter) list.getAdapter()).onBindViewHolder(row, 1);
        assertEquals("Tyre check", text(row.itemView, R.id.itemAd_txt_desc));
        assertEquals(View.GONE, row.itemView.findViewById(R.id.itemAd_txt_call).getVisibility());
    }

    @Test
    public void guideFromHomeMenuListsEntriesAndShowsTheImage() {
        // A device creates the manifest's providers at start; Robolectric only when asked.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        GuideAV guide = openFromHome(GuideAV.class, R.id.dialogNavigator_txt_workGuide, true);
        View entry = row(guide, R.id.avGuide_recycler, 0);
        assertEquals("Pick-up", text(entry, R.id.guideItem_txt_title));
        assertEquals("Check the bill", text(entry, R.id.guideItem_txt_message));
        entry.findViewById(R.id.guideItem_img_avatar).performClick();
        // Tapping the avatar is expected to open DialogState.primaryDialog with the image.
        assertTrue(DialogState.primaryDialog.isShowing());
    }

    @Test
    public void accountStatementFromHomeShowsAmountAndBalances() {
        CaptainBalanceAV balance = openFromHome(CaptainBalanceAV.class, R.id.avHome_txt_accountStatement, false);
        // The stored amount "-2" is shown with two decimals, so the text contains "-2.00".
        assertTrue(text(balance.getWindow().getDecorView(), R.id.avCaptainBalance_txt_amount).contains("-2.00"));
        View entry = row(balance, R.id.avCaptainBalance_recycler, 0);
        assertEquals("Delivery fee", text(entry, R.id.itemCaptainBalance_txt_text));
        // The entry value "-1.5" is negative, so it takes money_minus_color.
        assertEquals(balance.getColor(R.color.money_minus_color), ((TextView) entry.findViewById(R.id.itemCaptainBalance_txt_value)).getCurrentTextColor());
    }

    @Test
    public void chargeFromHomeShowsSubscriptionAndBalance() {
        SubscriptionsAV subscriptions = openFromHome(SubscriptionsAV.class, R.id.avHome_txt_charge, false);
        assertEquals("Gold", ((TextView) subscriptions.findViewById(R.id.avSubscriptions_txt_category)).getText().toString());
        TextView amount = subscriptions.findViewById(R.id.avSubscriptions_txt_amount);
        assertTrue(amount.getText().toString().contains("-2.00"));
        // The negative amount of "-2" is drawn in money_minus_color here too.
        assertEquals(subscriptions.getColor(R.color.money_minus_color), amount.getCurrentTextColor());
    }

    @Test
    public void newMessageNotificationOpensChatThatShowsAndSendsMessages() {
        push("ntf_type", "new_message", "sender_name", "Pizza Hall", "message", "Order is ready", "order_id", "o1", "sender_id", "s1");
        // The push is expected to post a notification; get(0) takes the first.
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // A content intent may hold a stack of intents; the last one is the screen the tap shows,
        // so the chat is built from it.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        ChatRoomAV chat = Robolectric.buildActivity(ChatRoomAV.class, intents[intents.length - 1]).setup().get();
        idle();
        assertEquals("Order is ready", text(row(chat, R.id.avChatRoom_recycler, 0), R.id.itemMessageOtherText_txt_message));
        // The chat screen sets this flag while it is open.
        assertTrue(DialogState.chatRoomInFront);

        ((EditText) chat.findViewById(R.id.avChatRoom_edt_message)).setText("On my way");
        chat.findViewById(R.id.avChatRoom_txt_send).performClick();
        idle();
        // The sent text appears after the stored message, at position 1, in the layout for the
        // driver's own messages.
        assertEquals("On my way", text(row(chat, R.id.avChatRoom_recycler, 1), R.id.itemMessageMeText_txt_message));
    }

    @Test
    public void chatWithAVoiceRecordShowsTheTextMessagesAroundIt() {
        // Keys sort in order -Mchat0001, -Mchat0002, -Mchat0003, so the record falls between the
        // two text messages.
        DriverUtils.getRealtimeDatabase().child("Message/o1/-Mchat0002").setValue(new Message("s1", "records/o1/1.m4a", "record"));
        DriverUtils.getRealtimeDatabase().child("Message/o1/-Mchat0003").setValue(new Message("s1", "Bill is in the bag", "text"));
        Intent open = new Intent(context, ChatRoomAV.class).putExtra("order_id", "o1").putExtra("other_id", "s1");
        ChatRoomAV chat = Robolectric.buildActivity(ChatRoomAV.class, open).setup().get();
        idle();
        assertEquals("Order is ready", text(row(chat, R.id.avChatRoom_recycler, 0), R.id.itemMessageOtherText_txt_message));
        // Position 1 holds the record; only the text rows around it are checked.
        assertEquals("Bill is in the bag", text(row(chat, R.id.avChatRoom_recycler, 2), R.id.itemMessageOtherText_txt_message));
    }

    @Test
    public void storeCallOpensCallScreenThatEndsOnEndCall() {
        // Marks a session as active in Paper before the push arrives.
        Paper.book().write("session_active", true);
        // ShadowMediaPlayer only prepares data sources it has media info for, so the ringtone
        // resource is registered with a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + R.raw.call_ringtone),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        push("ntf_type", "call", "store_lat", "31.9", "store_lng", "35.9", "storeId", "s1", "store_name", "Pizza Hall", "call_id", "c1");
        Intent intent = nextStarted();
        // The push may start other screens first; this skips them until CallAV, stopping at null
        // if none is left.
        while (intent != null && !CallAV.class.getName().equals(intent.getComponent().getClassName())) {
            intent = nextStarted();
        }
        CallAV call = Robolectric.buildActivity(CallAV.class, intent).setup().get();
        assertEquals("Pizza Hall", ((TextView) call.findViewById(R.id.avCall_txt_storeName)).getText().toString());

        Intent end = new Intent("end_call").putExtra("storeId", "s1").putExtra("call_id", "c2");
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(end);
        // An end_call for the same store but call c2 must not close the screen for call c1.
        assertFalse(call.isFinishing());
        // putExtra changes the same intent, so this second broadcast carries call_id c1 and must
        // finish the screen.
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(end.putExtra("call_id", "c1"));
        assertTrue(call.isFinishing());
    }
}

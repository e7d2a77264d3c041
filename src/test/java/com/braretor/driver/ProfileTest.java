/*
 * Reaches ProfileAV the way a tapped rating notification would: a rating message goes through
 * FCMService, the posted notification's content intent is pulled out, and the activity is built
 * from that intent. The first test then reads the name, the star rows, the average bar and the
 * review list built from the seeded User_Rating node, and walks the action-bar buttons. The second
 * test starts the screen without its table extra and expects it to close.
 */
package com.braretor.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.activity.HomeAV;
import com.braretor.driver.activity.OrderLevelAV;
import com.braretor.driver.activity.ProfileAV;
import com.braretor.driver.fcm.FCMService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class ProfileTest extends AppTest {

    @Test
    public void ratingNotificationOpensProfileWithHistogramAverageAndReviews() {
        signInSami();
        // Star values are strings and one is fractional. Going by the row assertions below, '1.5'
        // is counted in the 2-star row, so the three ratings fill the 5, 4 and 2 rows once each.
        data("{'database': {" + OrderJobs.APP + ", 'Captain': {'d1': {'name': 'Sami Driver', 'phone': '+962700000001', 'driverType': 'small'}},"
                + "'User_Rating': {'d1': {"
                + "'c1': {'stars': '5', 'comment': 'fast', 'date': 1700000000000},"
                + "'c2': {'stars': '4', 'date': 1700000000000},"
                + "'c3': {'stars': '1.5', 'comment': 'late', 'date': 1700000000000}}}}}");
        FCMService service = Robolectric.setupService(FCMService.class);
        service.onMessageReceived(new RemoteMessage.Builder("d1")
                .addData("receiver_id", "d1").addData("ntf_type", "rating").addData("sender_name", "Store").build());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The rating message is the only one sent here, so the first notification is the one it
        // posted.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();

        // The saved intent carries user_id d1 and user_table Captain, as PushMessageTest checks
        // for rating messages.
        ProfileAV profile = Robolectric.buildActivity(ProfileAV.class, intent).setup().get();
        idle();

        assertEquals("Sami Driver", ((TextView) profile.findViewById(R.id.profileACT_txt_name)).getText().toString());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.avProfile_lin_rating).getVisibility());
        String user = " " + profile.getString(R.string.user);
        assertEquals("1" + user, text(profile, R.id.profileRatingFragment_txt_5Stars_users));
        assertEquals("1" + user, text(profile, R.id.profileRatingFragment_txt_4Stars_users));
        assertEquals("0" + user, text(profile, R.id.profileRatingFragment_txt_3Stars_users));
        assertEquals("1" + user, text(profile, R.id.profileRatingFragment_txt_2Stars_users));
        assertEquals("0" + user, text(profile, R.id.profileRatingFragment_txt_1Star_users));
        // 5 + 4 + 1.5 summed into an int gives 10, and 10 / 3 = 3
        assertEquals(3f, ((MaterialRatingBar) profile.findViewById(R.id.profileRatingFragment_ratingBar)).getRating(), 0f);
        RecyclerView reviews = profile.findViewById(R.id.profileRatingFragment_recycler);
        // c2 has no comment yet is still listed, so each rating becomes an item.
        assertEquals(3, reviews.getAdapter().getItemCount());

        // Back finishes the screen while the other buttons start screens. Each
        // getNextStartedActivity call takes the intent started by the click just before it.
        assertFalse(profile.isFinishing());
        profile.findViewById(R.id.actionBar_img_back).performClick();
        assertTrue(profile.isFinishing());
        profile.findViewById(R.id.actionBar_img_myOrders).performClick();
        assertEquals(OrderLevelAV.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        profile.findViewById(R.id.actionBar_img_home).performClick();
        assertEquals(HomeAV.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // Refresh starts a screen again with user_table Captain, the same table the notification
        // passed in.
        profile.findViewById(R.id.actionBar_img_refresh).performClick();
        assertEquals("Captain", shadowOf(profile).getNextStartedActivity().getStringExtra("user_table"));
    }

    @Test
    public void withoutTheTableExtraTheScreenCloses() {
        signInSami();
        data("{'database': {" + OrderJobs.APP + "}}");
        // Only user_id is given; with no user_table the screen finishes itself during setup.
        ProfileAV profile = Robolectric.buildActivity(ProfileAV.class, new Intent().putExtra("user_id", "d1")).setup().get();
        idle();
        assertTrue(profile.isFinishing());
    }

    private static String text(ProfileAV profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }
}

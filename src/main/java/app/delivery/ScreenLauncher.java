/*
 * Static helpers that each build an explicit Intent for one screen and start it from the given
 * context. The login screen always starts a fresh cleared task, so it becomes the only activity.
 * The order-level and subscriptions screens do the same only when clearTask is true. The balance
 * screen is pushed normally. The tracking screen receives an order id and a ring flag as extras.
 */
package app.delivery;

import android.content.Context;
import android.content.Intent;

import com.braretor.driver.activity.CaptainBalanceAV;
import com.braretor.driver.activity.LoginAV;
import com.braretor.driver.activity.OrderLevelAV;
import com.braretor.driver.activity.SubscriptionsAV;
import com.braretor.driver.activity.TrackingAV;

// Centralized Intent factory for screen transitions
public class ScreenLauncher {

    public static void startLogin(Context context) {
        Intent intentAV = new Intent(context, LoginAV.class);
        // FLAG_ACTIVITY_CLEAR_TASK together with NEW_TASK removes every activity in the target
        // task, so pressing back from login cannot return to earlier screens.
        intentAV.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intentAV);
    }


    public static void startOrderLevel(Context context, boolean clearTask) {
        Intent intent = new Intent(context, OrderLevelAV.class);
        // When clearTask is false, no flags are added and the screen is pushed on top of the
        // caller's task.
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }

    public static void startSubscriptions(Context context, boolean clearTask) {
        Intent intent = new Intent(context, SubscriptionsAV.class);
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }

    public static void startCaptainBalance(Context context) {
        Intent intent = new Intent(context, CaptainBalanceAV.class);
        context.startActivity(intent);
    }

    public static void startTracking(String orderId, boolean ring, Context context) {
        Intent intent = new Intent(context, TrackingAV.class);
        // Extras are stored under the keys "order_id" and "ring".
        intent.putExtra("order_id", orderId);
        intent.putExtra("ring", ring);
        intent.setAction(Intent.ACTION_VIEW);
        // setFlags replaces all flags and addFlags then ORs in more. The final set is NEW_TASK,
        // REORDER_TO_FRONT, CLEAR_TOP and CLEAR_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

}

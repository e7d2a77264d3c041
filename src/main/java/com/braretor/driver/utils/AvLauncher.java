/*
 * Builds and starts the Intents for the app's screens, so callers need neither the target classes
 * nor the extra keys. Register, home, login and tracking always add NEW_TASK, CLEAR_TASK and
 * CLEAR_TOP, and order level and subscriptions add them when clearTask is true. That wipes the
 * back stack and makes the target the new root. The other screens are pushed on top of the caller.
 * The extra keys written here ("user_id", "user_phone", "user_email", "order_id", "ring",
 * "offeratOrderID") must stay in step with what the target activities read.
 */
package com.braretor.driver.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.braretor.driver.activity.AdsAV;
import com.braretor.driver.activity.CaptainBalanceAV;
import com.braretor.driver.activity.CardSellersAV;
import com.braretor.driver.activity.GuideAV;
import com.braretor.driver.activity.HomeAV;
import com.braretor.driver.activity.LoginAV;
import com.braretor.driver.activity.OfferatOrderDetailsAV;
import com.braretor.driver.activity.OrderLevelAV;
import com.braretor.driver.activity.RegisterAV;
import com.braretor.driver.activity.ShiftsAV;
import com.braretor.driver.activity.SubscriptionsAV;
import com.braretor.driver.activity.TrackingAV;

public class AvLauncher {
    public static void launchRegisterAV(String userId, String phone, String email, Activity activity){
        Intent intent = new Intent(activity, RegisterAV.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_phone", phone);
        intent.putExtra("user_email", email);
        // CLEAR_TASK only works together with NEW_TASK. Combined, they remove every activity in
        // the task so that RegisterAV is its only one. finish() also ends the calling activity
        // explicitly.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }
    public static void launchHomeAV(Context context){
        Intent intent = new Intent(context, HomeAV.class);
        // NEW_TASK also lets this start from a non-Activity Context, such as a service or the
        // application context, which Android otherwise rejects.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    public static void launchLoginAV(Context context){
        Intent intent = new Intent(context, LoginAV.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    public static void launchOrderLevelAV(Context context, boolean clearTask){
        Intent intent = new Intent(context, OrderLevelAV.class);
        // With clearTask false no flags are added. The context must then be an Activity, because
        // starting from another Context without NEW_TASK throws.
        if (clearTask){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }
    public static void launchCaptainBalanceAV(Context context){
        Intent intent = new Intent(context, CaptainBalanceAV.class);
        context.startActivity(intent);
    }
    public static void launchSubscriptionsAV(Context context, boolean clearTask){
        Intent intent = new Intent(context, SubscriptionsAV.class);
        if (clearTask){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }
    public static void trackingAV(String orderID, boolean fromService, Context context){
        Intent intent = new Intent(context, TrackingAV.class);
        intent.putExtra("order_id", orderID);
        // The fromService flag travels under the key "ring", not under a name that matches the
        // parameter.
        intent.putExtra("ring",fromService);
        intent.setAction(Intent.ACTION_VIEW);
        // setFlags replaces any earlier flags, and addFlags then ORs more in. The resulting set is
        // NEW_TASK, REORDER_TO_FRONT, CLEAR_TASK and CLEAR_TOP.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
    public static void launchCardSellersAV(Activity activity){
        Intent intent = new Intent(activity, CardSellersAV.class);
        activity.startActivity(intent);
    }
    public static void launchGuideAV(Activity activity){
        activity.startActivity(new Intent(activity, GuideAV.class));
    }
    public static void launchShiftsAV(Activity activity){
        activity.startActivity(new Intent(activity, ShiftsAV.class));
    }
    /**
     * The order id is passed under "offeratOrderID", unlike "order_id" used for TrackingAV.
     */
    public static void launchOfferatOrderDetailsAV(String orderID, Context context){
        Intent intent = new Intent(context, OfferatOrderDetailsAV.class);
        intent.putExtra("offeratOrderID", orderID);
        context.startActivity(intent);
    }
    public static void launchAdsAV(Activity activity){
        Intent intent = new Intent(activity, AdsAV.class 	);
        activity.startActivity(intent);
    }
}

/*
 * Keeps the signed-in driver's User profile in Paper's default book under currentUser_KEY. Every
 * getter reads it back fresh and yields null when nothing is stored, so their values follow the
 * last signIn or setCurrentUser write. The Firebase Auth UID is read separately from FirebaseAuth
 * and is not compared with the stored profile here. signOut stops GPS tracking, unsubscribes FCM
 * topics, deletes the token, signs out of FirebaseUI, and wipes the book before opening the login
 * screen.
 */
package com.braretor.driver.utils;

import android.content.Context;
import android.text.TextUtils;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.User;
import com.braretor.driver.global.Mtd;
import com.braretor.driver.ntf.FcmHP;
import com.braretor.driver.tracker.GpsHP;

import io.paperdb.Paper;

import java.util.Arrays;
import java.util.List;

public class Auth {
   public interface Listener_updateUser{
       void onResult(boolean isDone);
   }
    public static final String currentUser_KEY = "currentUser";
    public static void setCurrentUser(User user){
        // Overwrites any profile stored earlier. Writing null leaves no usable user, so isSignedIn
        // then returns false.
        Paper.book().write(currentUser_KEY, user);
    }
    public static String firebaseAuthUID() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        // Returns null both when no Firebase user is signed in and when that user's uid is empty,
        // so callers test only for null.
        if (firebaseUser == null || TextUtils.isEmpty(firebaseUser.getUid())) {
            return null;
        }
        return firebaseUser.getUid();
    }
    public static FirebaseAuth auth() {
        return FirebaseAuth.getInstance();
    }
    public static void signIn(User user){
        setCurrentUser(user);
    }
    public static void signOut(Context context){
        // Tracking and FCM cleanup run before the local data is wiped. destroy() clears every key
        // in the default Paper book, not only currentUser.
        new GpsHP(context,null).stopTrack(true);
        FcmHP.TopicsHP.unsubscribeAllTopics();
        FcmHP.Database.deleteMyToken();
        AuthUI.getInstance().signOut(context);
        Paper.book().destroy();
        AvLauncher.launchLoginAV(context);
        Mtd.toast(R.string.signed_out,context);
    }
    public static String getDriverID(){
        // Each getter of this form calls getCurrentUser twice, so it performs two Paper reads.
        return getCurrentUser()!=null? getCurrentUser().getId():null;
    }
    public static boolean isSignedIn(){
        // A stored user whose id is empty counts as signed out, even though getCurrentUser returns
        // it.
        return getCurrentUser() !=null && !TextUtils.isEmpty(getCurrentUser().getId());
    }
    public static User getCurrentUser(){
        return Paper.book().read(currentUser_KEY, null);
    }
    public static String getDriverName(){
        return getCurrentUser() !=null? getCurrentUser().getName() : null;
    }
    public static String getDriverArea(){
        return getCurrentUser() !=null? getCurrentUser().getArea() : null;
    }

    public static String uPhone(){
        return getCurrentUser() !=null? getCurrentUser().getPhone() : null;
    }
    public static String getDriverType(){
        return getCurrentUser()!=null?getCurrentUser().getDriverType() : null;
    }


    private static final String[] DEVELOPERS = new String[]{
            "YRoguPVj4TbyctcKm02jtn9dRKF3",
            "ANdvIjwOooNIuBT8opKPWcboJ9i2",
            "tiQG1f1MoSabz44m9SZvifIqiUy1",
            "7Na0wV7E10gaJkotHXm0nb0cQKr2",
            "-NqJaKysEXMXg_I-Lyzq",
            "2gZrv6zGwhamLMONbM1fcMOQE5n1",
            "-Nv7pWxUVl19IXK1nfe3",
    };

    /**
     * This is an exact, case-sensitive match against the fixed DEVELOPERS entries. A null driverID
     * returns false because the list holds no null.
     */
    public static boolean isDeveloper(String driverID){
        return developers().contains(driverID);
    }
    public static List<String> developers(){
        // Arrays.asList returns a fixed-size view backed by the array. Calling add or remove on it
        // throws.
        return Arrays.asList(DEVELOPERS);
    }
    public static String uTiming(){
        // Returns an empty string rather than null when there is no user or no timing, so callers
        // can use the result without a null check.
        String timing = "";
        User user = getCurrentUser();
        if (user!=null){
            if (!TextUtils.isEmpty(user.getTiming())){
                timing = user.getTiming();
            }
        }
        return timing;
    }

}

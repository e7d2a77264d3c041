/*
 * Full-screen alert for an incoming order. onCreate takes a timed wake lock and sets window flags
 * and API-level calls so the screen turns on and shows over the lock screen. Only when the
 * launching intent carries a non-empty order_id does it start a looping alarm and a shaking logo
 * animation; otherwise it shows a toast and finishes. The pause, resume and stop callbacks share
 * the alarm player and pause or restart it, and onPause also finishes the activity. onDestroy
 * releases both the wake lock and the player.
 */
package com.braretor.driver.activity;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.braretor.driver.R;

import app.driver.util.DriverUtils;

import app.delivery.SignInFlow;

public class IncomingTaskAV extends AppCompatActivity {

    private String orderId;
    /**
     * Null until startAlarm runs and again after onDestroy releases it, which is why every helper
     * checks it first.
     */
    private MediaPlayer alarmPlayer;
    /**
     * Kept as a field so that onDestroy can release the lock acquired in onCreate.
     */
    private PowerManager.WakeLock wakeLock;

    private ImageView logoImage;
    private TextView submitText;

    private void pauseAlarm() {
        if (alarmPlayer != null) {
            alarmPlayer.pause();
        }
    }

    private void resumeAlarm() {
        // The isPlaying check keeps start from being called on a player that is already sounding.
        if (alarmPlayer != null && !alarmPlayer.isPlaying()) {
            alarmPlayer.start();
        }
    }

    private void startAlarm() {
        // MediaPlayer.create returns an already prepared player, so start can follow directly;
        // looping repeats the sound until it is paused or released.
        alarmPlayer = MediaPlayer.create(this, R.raw.incoming_task);
        alarmPlayer.setLooping(true);
        alarmPlayer.start();
    }

    private void initViews() {
        submitText = findViewById(R.id.avIncomingTask_txt_submit);
        logoImage = findViewById(R.id.avIncomingTask_img_logo);
        Animation animShake = AnimationUtils.loadAnimation(this, R.anim.anim_shaking_call);
        logoImage.startAnimation(animShake);
    }

    private void setListeners() {
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PowerManager powerManager = (PowerManager)
                getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP makes taking the lock turn the screen on, instead of only keeping
        // an already lit screen on.
        @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP, "FleetRunner:tag");
        // The wake lock is released when the screen is destroyed, or by its ten-minute timeout.
        wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
        // The local variable shadows the field, and this assignment is what lets onDestroy see the
        // lock.
        this.wakeLock = wakeLock;

        final Window window = getWindow();
        // The flags are added before setContentView and cover devices below API 27, where the
        // setShowWhenLocked and setTurnScreenOn calls below don't exist.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.av_incoming_task);
        DriverUtils.setStatusBarColorRes(R.color.colorPrimaryOfferat_0, this);
        if (Build.VERSION.SDK_INT >= 27) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null) {
                keyguardManager.requestDismissKeyguard(this, null);
            }


        }
        // A missing or empty order_id counts as invalid. Only a valid one starts the sound, views
        // and listeners.
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("order_id"))) {
            orderId = getIntent().getStringExtra("order_id");
            startAlarm();
            initViews();
            setListeners();
        } else {
            DriverUtils.postToastResource(R.string.missid_info, this);
            finish();
        }
    }

    @Override
    protected void onPause() {
        pauseAlarm();
        super.onPause();
        pauseAlarm();
        finish();
    }

    @Override
    protected void onResume() {
        resumeAlarm();
        super.onResume();
        DriverUtils.checkWalletBalance(this);

        SignInFlow signInFlow = new SignInFlow(this, false);
        signInFlow.checkSignOut();
    }

    @Override
    protected void onStop() {
        pauseAlarm();
        super.onStop();
        pauseAlarm();
    }

    @Override
    protected void onDestroy() {
        // isHeld turns false once the ten-minute timeout has run out, so release is only attempted
        // on a lock still held.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (alarmPlayer != null) {
            alarmPlayer.release();
            alarmPlayer = null;
        }
        super.onDestroy();
    }

}

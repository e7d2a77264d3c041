package com.braretor.driver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.braretor.driver.R;

import app.driver.util.DriverUtils;

/**
 * An incoming call from a store (FCM "call"). It shows the store's name and rings until the driver
 * answers or declines, or until the "end_call" broadcast for the same storeId and call_id arrives.
 * Answering starts navigation to the store's position from the store_lat and store_lng extras.
 */
public class CallAV extends AppCompatActivity {

    private String storeLat, storeLng, storeId, storeName, callId;

    private MediaPlayer ringtonePlayer;
    private EndCallReceiver endCallReceiver;

    private TextView storeNameText;
    private TextView answerButton;
    private TextView declineButton;

    /**
     * Releases any earlier player first, so a second start never leaves an old one looping.
     */
    private void startRingtone() {
        stopRingtone();
        ringtonePlayer = MediaPlayer.create(this, R.raw.call_ringtone);
        // Looping means it rings until stopRingtone is called. Answer, decline, end_call and
        // onDestroy each call it.
        ringtonePlayer.setLooping(true);
        ringtonePlayer.start();
    }

    /**
     * The null check lets every exit path call this, even after the player is already released.
     */
    private void stopRingtone() {
        if (ringtonePlayer != null) {
            ringtonePlayer.release();
        }
        ringtonePlayer = null;
    }

    private void openGoogleNavigation() {
        // The destination is given as "lat,lng", for example "31.9539,35.9106".
        String navigationUri = "google.navigation:q=" + storeLat + "," + storeLng;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(navigationUri));
        // Pinned to the Maps app. If it is missing, startActivity throws and the message is shown
        // as a toast instead.
        intent.setPackage("com.google.android.apps.maps");
        try {
            startActivity(intent);
        } catch (Exception error) {
            DriverUtils.postToast(error.getMessage(), this);
        }
    }

    private void setListeners() {
        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRingtone();
                openGoogleNavigation();
                // Finished after navigation is started, so this screen does not stay behind it.
                finish();
            }
        });
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRingtone();
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_call);
        Intent intent = getIntent();
        storeLat = intent.getStringExtra("store_lat");
        storeLng = intent.getStringExtra("store_lng");
        storeId = intent.getStringExtra("storeId");
        storeName = intent.getStringExtra("store_name");
        callId = intent.getStringExtra("call_id");
        // The "task" extra (possibly null) has no use on this screen.
        // FCMService only starts this screen with all of these set.
        if (TextUtils.isEmpty(storeId) || TextUtils.isEmpty(callId)
                || TextUtils.isEmpty(storeLat) || TextUtils.isEmpty(storeLng)) {
            DriverUtils.postToastResource(R.string.missid_info, this);
            finish();
            return;
        }
        storeNameText = findViewById(R.id.avCall_txt_storeName);
        answerButton = findViewById(R.id.avCall_txt_answer);
        declineButton = findViewById(R.id.avCall_txt_decline);
        storeNameText.setText(storeName);
        setListeners();

        // Registered for the whole life of the screen, so an end_call is not missed while paused.
        endCallReceiver = new EndCallReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(endCallReceiver, new IntentFilter("end_call"));

        startRingtone();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRingtone();
        // Null when onCreate returned early on missing extras, because nothing was registered
        // then.
        if (endCallReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(endCallReceiver);
        }
        endCallReceiver = null;
    }

    /**
     * Closes the screen only for the end of this call: both storeId and call_id must match.
     */
    public class EndCallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // storeId and callId are never empty here, because the receiver is only registered
            // after the extras check. A broadcast for any other call is ignored.
            if (storeId.equals(intent.getStringExtra("storeId"))
                    && callId.equals(intent.getStringExtra("call_id"))) {
                stopRingtone();
                finish();
            }
        }
    }
}

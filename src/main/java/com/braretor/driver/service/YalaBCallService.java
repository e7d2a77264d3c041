/*
 * Shows pending customer calls in an overlay window drawn over other apps, and rings while any are
 * pending. Local broadcasts drive the list: incoming-call adds a CallRequest to
 * CustomerCallAdapter, call-ended removes one by id, and new-order and the hang-up button clear
 * it. The adapter reports changes through CallsChangedListener. Those callbacks attach the overlay
 * and start the ringtone on the first call, then detach it and stop the ringtone once the count is
 * zero. onStartCommand registers the receivers, and onDestroy releases the player, unregisters
 * them and removes any attached overlay.
 */
package com.braretor.driver.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CustomerCallAdapter;

import com.google.firebase.database.DataSnapshot;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.MultiCallConfig;

import app.driver.util.DriverUtils;

import callbacks.CallsChangedListener;

import models.CallRequest;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class YalaBCallService extends Service {


    /**
     * Inflated once and attached to the window manager only while calls are pending; a non-null
     * window token means it is attached.
     */
    private View rootView;
    private WindowManager windowManager;
    private RecyclerView callRecycler;
    private CustomerCallAdapter callAdapter;
    /**
     * Non-null only between startRingtone and stopRingtone.
     */
    private MediaPlayer ringtonePlayer;
    private LinearLayout hangupLayout;


    /**
     * Each receiver field is null while its receiver is unregistered.
     */
    private IncomingCallReceiver incomingCallReceiver;
    private CallEndedReceiver callEndedReceiver;
    private AnotherDriverHiredReceiver anotherDriverHiredReceiver;
    private NewOrderReceiver newOrderReceiver;


    /**
     * The service is only started, never bound, so binding gets null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onDestroy() {
        Log.d("YalaBCallServiceTAG", "onDestroy");
        // Releases the looping player so the ringtone does not outlive the service.
        stopRingtone();
        super.onDestroy();
        unregisterIncomingCallReceiver();
        unregisterCallEndedReceiver();
        unregisterAnotherDriverHiredReceiver();
        unregisterNewOrderReceiver();

        // rootView is null if no start command ran, and removing a view that is not attached
        // throws, so both are checked.
        if (rootView != null && rootView.getWindowToken() != null) {
            windowManager.removeView(rootView);
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command; each register step first unregisters its old receiver, so
        // none is ever registered twice.
        registerIncomingCallReceiver();
        registerCallEndedReceiver();
        registerAnotherDriverHiredReceiver();
        registerNewOrderReceiver();
        // The first start command inflates the rootView and adapter. Later starts keep them, so an
        // overlay already attached stays the one that the callbacks and onDestroy remove.
        if (rootView == null) {
            initViews();
            setupAdapterCallbacks();
            setupHangupClick();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    private WindowManager.LayoutParams createLayoutParams() {
        int windowType;
        // From Android O the overlay must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Full width, height fitted to the content; FLAG_NOT_FOCUSABLE leaves key input with the
        // app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        return params;
    }


    /**
     * Must run before setupAdapterCallbacks and setupHangupClick, which use callAdapter and
     * hangupLayout set here.
     */
    private void initViews() {
        rootView = LayoutInflater.from(this).inflate(R.layout.lt_yala_b_call_service, null);
        callRecycler = rootView.findViewById(R.id.ltYalaBCallService_recycler);
        callRecycler.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getBaseContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        llm.setStackFromEnd(false);
        // Reverse layout draws item 0 at the bottom and each later item above the one before.
        llm.setReverseLayout(true);
        callRecycler.setLayoutManager(llm);
        callAdapter = new CustomerCallAdapter(getBaseContext());
        callRecycler.setAdapter(callAdapter);
        // Set together with rootView, so onDestroy and the callbacks always find it once rootView
        // exists.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        hangupLayout = rootView.findViewById(R.id.ltYalaBCallService_lin_hangup);
    }


    private void setupAdapterCallbacks() {
        callAdapter.setListener(new CallsChangedListener() {
            @Override
            public void onCallAdded() {
                // Attaches only when detached, so a second or later call neither adds the view
                // again, which would throw, nor restarts the ringtone.
                if (rootView.getWindowToken() == null) {
                    windowManager.addView(rootView, createLayoutParams());
                    startRingtone();
                }
            }


            @Override
            public void onCallRemoved() {
                // hide the overlay once no call is pending
                if (rootView.getWindowToken() != null) {
                    // Only an empty list detaches: removing one of two calls leaves a count of 1,
                    // so the overlay and ringing go on.
                    if (callAdapter.getCallCount() <= 0) {
                        windowManager.removeView(rootView);
                        stopRingtone();
                    }
                }
            }
        });
    }


    /**
     * Clears the adapter only; the overlay and ringtone are left to the adapter's listener
     * callbacks.
     */
    private void setupHangupClick() {
        hangupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("YalaBCallServiceTAG", "mViewHangUp Clicked: removeAllCalls");
                callAdapter.clearCalls();
            }
        });
    }


    /**
     * Local broadcasts stay inside the app; each action string here must match the one its sender
     * uses.
     */
    private void registerIncomingCallReceiver() {
        unregisterIncomingCallReceiver();
        incomingCallReceiver = new IncomingCallReceiver();
        IntentFilter incomingCallFilter = new IntentFilter("yala_customer_call");
        LocalBroadcastManager.getInstance(this).registerReceiver(incomingCallReceiver, incomingCallFilter);
    }


    private void registerCallEndedReceiver() {
        unregisterCallEndedReceiver();
        callEndedReceiver = new CallEndedReceiver();
        IntentFilter callEndedFilter = new IntentFilter("yala_customer_call_ended");
        LocalBroadcastManager.getInstance(this).registerReceiver(callEndedReceiver, callEndedFilter);
    }


    private void registerAnotherDriverHiredReceiver() {
        unregisterAnotherDriverHiredReceiver();
        anotherDriverHiredReceiver = new AnotherDriverHiredReceiver();
        IntentFilter anotherDriverHiredFilter = new IntentFilter("yala_customer_another_driver_hired");
        LocalBroadcastManager.getInstance(this).registerReceiver(anotherDriverHiredReceiver, anotherDriverHiredFilter);
    }


    private void registerNewOrderReceiver() {
        unregisterNewOrderReceiver();
        newOrderReceiver = new NewOrderReceiver();
        IntentFilter newOrderFilter = new IntentFilter("new_order");
        LocalBroadcastManager.getInstance(this).registerReceiver(newOrderReceiver, newOrderFilter);
    }


    /**
     * Releasing any earlier player first means repeated starts never leave two players looping.
     */
    private void startRingtone() {
        stopRingtone();
        ringtonePlayer = MediaPlayer.create(this, R.raw.call_ringtone);
        ringtonePlayer.setLooping(true);
        ringtonePlayer.start();
    }


    /**
     * With no receiver registered it only clears the field, so both the register method and
     * onDestroy can call it.
     */
    private void unregisterAnotherDriverHiredReceiver() {
        if (anotherDriverHiredReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(anotherDriverHiredReceiver);
        }
        anotherDriverHiredReceiver = null;
    }


    private void unregisterIncomingCallReceiver() {
        if (incomingCallReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(incomingCallReceiver);
        }
        incomingCallReceiver = null;
    }


    private void unregisterCallEndedReceiver() {
        if (callEndedReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(callEndedReceiver);
        }
        callEndedReceiver = null;
    }

    private void unregisterNewOrderReceiver() {
        if (newOrderReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(newOrderReceiver);
        }
        newOrderReceiver = null;
    }


    /**
     * release frees the player's native resources, and nulling the field turns a second call into
     * a no-op.
     */
    private void stopRingtone() {
        if (ringtonePlayer != null) {
            ringtonePlayer.release();
        }
        ringtonePlayer = null;
    }


    /**
     * Adds the call from the data extra. With no call listed it is added at once. With one or more
     * listed, the multi_call config is read once from the realtime database, and the call is added
     * only if that config is present and enabled.
     */
    public class IncomingCallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            CallRequest request = intent.getParcelableExtra("data");

            if (callAdapter.getCallCount() > 0) {
                Log.d("YalaBCallServiceTAG", "mAdapter.callsSize() > 0");
                DriverUtils.getRealtimeDatabase()
                        .child("Config")
                        .child("multi_call")
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                // Starts false, so a missing or invalid config means the extra
                                // call is dropped.
                                boolean isMulti = false;
                                if (DriverUtils.hasDatabaseValue(snapshot) && DriverUtils.hasMultiCallConfig(snapshot.getValue(MultiCallConfig.class))) {
                                    isMulti = snapshot.getValue(MultiCallConfig.class).isEnabled();
                                }

                                if (isMulti) {
                                    callAdapter.addCall(request);
                                    Log.d("YalaBCallServiceTAG", "isMulti = true");
                                } else {
                                    Log.d("YalaBCallServiceTAG", "isMulti = false");
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {
                                // A failed read drops the call and shows a failure toast.
                                DriverUtils.postToastResourceSafe(R.string.onFailure, getBaseContext());
                            }
                        });
            } else {
                Log.d("YalaBCallServiceTAG", "Ring (Single)");
                callAdapter.addCall(request);
            }
        }
    }


    public class CallEndedReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            // The call to drop is named by the call_id string extra.
            String callId = intent.getStringExtra("call_id");
            callAdapter.removeCall(callId);
        }
    }


    public class AnotherDriverHiredReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
        }


    }

    public class NewOrderReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {

            // A new order clears every pending call from the overlay list.
            callAdapter.clearCalls();

        }
    }


}

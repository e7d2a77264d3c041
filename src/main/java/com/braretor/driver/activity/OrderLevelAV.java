/*
 * Lists the driver's orders with status shipping and lets the driver place a phone call from any
 * row. onCreate checks sign-in and connectivity, then builds the recycler, the adapter and an
 * OrderListLoader, which fills the adapter and drives the shared progress layout. While the screen
 * is in the foreground it holds six local broadcast receivers, registered in onResume and
 * unregistered in onPause, and each one restarts the activity so the list is rebuilt. Calls go
 * through a runtime CALL_PHONE check on API 23 and up. The number is kept in a field so the
 * permission callback can still dial after a grant.
 */
package com.braretor.driver.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapters.OrderAdapter;

import com.braretor.driver.R;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import app.delivery.OrderListLoader;
import app.delivery.SignInFlow;
import app.delivery.ScreenLauncher;
import app.delivery.AppUpdateChecker;

import app.driver.util.DriverUtils;

import app.callbacks.PhoneCallListener;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class OrderLevelAV extends AppCompatActivity {

    private RecyclerView ordersRecycler;
    private OrderListLoader orderLoader;
    private OrderAdapter orderAdapter;
    private ImageView backButton;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Last number a row asked to call. It is kept as a field because onRequestPermissionsResult
     * redials from here and has no access to the callback argument.
     */
    private String callNumber;

    /**
     * Assigned in checkConnectionAndLoad and handed to OrderListLoader, so it must be set before
     * startLoading runs.
     */
    private ProgressRelativeLayout progressLayout;

    /**
     * Each receiver field is non-null only between onResume and the next onPause. onPause sets
     * them back to null so a later pause does not unregister the same receiver again.
     */
    private ShipmentPickedReceiver shipmentPickedReceiver;
    private CompletedReceiver completedReceiver;
    private ConvertOrderReceiver convertOrderReceiver;
    private CanceledReceiver canceledReceiver;
    private NewTaskReceiver newTaskReceiver;
    private AddOrderReceiver addOrderReceiver;

    private void dialCallNumber() {
        Intent intent;
        // Below API 23, CALL_PHONE is granted at install time, so the call starts without a
        // runtime check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callNumber));
            startActivity(intent);
        } else {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // 464 is the request code that onRequestPermissionsResult matches. The call itself
                // is deferred to that callback.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        464);
            } else {
                intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callNumber));
                startActivity(intent);
            }
        }
    }

    private void checkConnectionAndLoad() {
        progressLayout = findViewById(R.id.avOrderLevel_pRelative_root);
        // When offline, an error state is shown whose retry button calls this method again, so the
        // recycler and loader are built only once a connection is seen.
        if (!DriverUtils.isOnline(this)) {
            progressLayout.showError(R.drawable.ic_no_internet
                    , getString(R.string.no_connection_to_internet),
                    getString(R.string.check_your_internet_connection), getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkConnectionAndLoad();
                        }
                    });
        } else {
            startLoading();
        }
    }

    private void initRecycler() {
        refreshLayout = findViewById(R.id.avOrderLevel_swipe);
        backButton = findViewById(R.id.avOrderLevel_img_back);
        ordersRecycler = findViewById(R.id.avOrderLevel_recycler);
        // Tells the recycler that its own size does not depend on the adapter contents, so item
        // changes don't force a relayout of the whole view.
        ordersRecycler.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        ordersRecycler.setLayoutManager(mLayoutManager);
        orderAdapter = new OrderAdapter(this, new PhoneCallListener() {
            @Override
            public void callPhone(String number) {
                callNumber = number;
                // A null or empty number returns without dialling, although that empty value is
                // still stored in callNumber.
                if (TextUtils.isEmpty(callNumber)) {
                    return;
                }
                dialCallNumber();
            }
        });
        ordersRecycler.setAdapter(orderAdapter);
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh restarts the whole activity instead of reloading the list in
                // place.
                DriverUtils.restartActivity(OrderLevelAV.this);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriverUtils.openHome(OrderLevelAV.this);
            }
        });
    }

    private void startLoading() {
        initRecycler();
        setListeners();
        // The loader receives the adapter, so initRecycler must create it first. loadByStatus is
        // asked for orders with the status "shipping".
        orderLoader = new OrderListLoader(orderAdapter, progressLayout, this);
        orderLoader.loadByStatus("shipping");
    }

    @Override
    public void onBackPressed() {
        // Back opens home instead of returning to the previous screen in the task.
        DriverUtils.openHome(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_order_level);
        // A null intent finishes. A driver who is not signed in is sent to relogin, and nothing is
        // loaded.
        if (getIntent() == null) {
            finish();
        } else {
            if (DriverUtils.isDriverLoggedIn()) {
                checkConnectionAndLoad();
            } else {
                DriverUtils.relogin(this);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (completedReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(completedReceiver);
        }
        completedReceiver = null;

        if (shipmentPickedReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(shipmentPickedReceiver);
        }
        shipmentPickedReceiver = null;

        if (convertOrderReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(convertOrderReceiver);
        }
        convertOrderReceiver = null;

        if (canceledReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(canceledReceiver);
        }
        canceledReceiver = null;

        if (newTaskReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(newTaskReceiver);
        }
        newTaskReceiver = null;

        if (addOrderReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(addOrderReceiver);
        }
        addOrderReceiver = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The call is placed only for request code 464 with a first result of PERMISSION_GRANTED.
        // Any other code, an empty result array (a cancelled request) or a denial shows the
        // no-permission toast.
        boolean status = requestCode == 464
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (status) {
            dialCallNumber();
        } else {
            DriverUtils.postToastResource(R.string.no_permissions_granted, this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On coming back from the stopped state, a fresh instance is launched and this one
        // finishes, so every return rebuilds the list and its receivers.
        ScreenLauncher.startOrderLevel(this, false);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The checks and receivers run only for a signed-in driver. Otherwise relogin runs with no
        // receiver registered, and the null checks in onPause allow for that.
        if (DriverUtils.isDriverLoggedIn()) {
            DriverUtils.checkWalletBalance(this);
            AppUpdateChecker.checkAppVersion(this);
            SignInFlow signInFlow = new SignInFlow(this, false);
            signInFlow.checkSignOut();

            // Registered through LocalBroadcastManager, so only broadcasts sent inside this app
            // through the same manager reach these receivers.
            shipmentPickedReceiver = new ShipmentPickedReceiver();
            IntentFilter shipmentPickedFilter = new IntentFilter("shipment_picked");
            LocalBroadcastManager.getInstance(this).registerReceiver(shipmentPickedReceiver, shipmentPickedFilter);

            completedReceiver = new CompletedReceiver();
            IntentFilter completedFilter = new IntentFilter("completed");
            LocalBroadcastManager.getInstance(this).registerReceiver(completedReceiver, completedFilter);

            convertOrderReceiver = new ConvertOrderReceiver();
            IntentFilter convertOrderFilter = new IntentFilter("convert_order");
            LocalBroadcastManager.getInstance(this).registerReceiver(convertOrderReceiver, convertOrderFilter);

            newTaskReceiver = new NewTaskReceiver();
            IntentFilter newTaskFilter = new IntentFilter("new_task");
            LocalBroadcastManager.getInstance(this).registerReceiver(newTaskReceiver, newTaskFilter);

            canceledReceiver = new CanceledReceiver();
            IntentFilter canceledFilter = new IntentFilter("canceled");
            LocalBroadcastManager.getInstance(this).registerReceiver(canceledReceiver, canceledFilter);

            addOrderReceiver = new AddOrderReceiver();
            IntentFilter addOrderFilter = new IntentFilter("add_order");
            LocalBroadcastManager.getInstance(this).registerReceiver(addOrderReceiver, addOrderFilter);
        } else {
            DriverUtils.relogin(this);
        }
    }

    /**
     * All six receivers react the same way, by restarting the activity. They differ only in the
     * action each is registered for in onResume.
     */
    public class ShipmentPickedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DriverUtils.restartActivity(OrderLevelAV.this);
        }
    }

    public class CompletedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DriverUtils.restartActivity(OrderLevelAV.this);
        }
    }

    public class ConvertOrderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DriverUtils.restartActivity(OrderLevelAV.this);
        }
    }

    public class CanceledReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DriverUtils.restartActivity(OrderLevelAV.this);
        }
    }

    public class NewTaskReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DriverUtils.restartActivity(OrderLevelAV.this);
        }
    }

    public class AddOrderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DriverUtils.restartActivity(OrderLevelAV.this);
        }
    }
}

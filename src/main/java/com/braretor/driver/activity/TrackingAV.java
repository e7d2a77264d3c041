/*
 * Shows the shipping order assigned to the logged-in captain on a map, with store and customer
 * pins and the captain's live position, and drives the start and finish of the delivery. onCreate
 * wakes the screen, then either rings for the order or loads at once. Loading is a chain of reads:
 * block flag, order, restaurant, then the map. onMapReady binds the views and fills the headers,
 * footer and markers, so order, restaurant and the view fields are ready only after it runs.
 * onResume and onPause add and remove the broadcast receivers, the location listener and the
 * nearby-captain query, and each receiver restarts the activity.
 */
package com.braretor.driver.activity;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.WriteBatch;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.Branch;
import com.braretor.driver.fbmodel.BuyerRegion;
import com.braretor.driver.fbmodel.CustomerPhone;
import com.braretor.driver.fbmodel.Kitchen;
import com.braretor.driver.fbmodel.Order;
import com.braretor.driver.fbmodel.Task;
import com.braretor.driver.fbmodel.User;
import com.vlonjatg.progressactivity.ProgressRelativeLayout;

import anim.MarkerAnimator;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import callbacks.CompletionListener;
import callbacks.LocationSelectedListener;
import app.delivery.callback.OrderCallback;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import app.delivery.AppUpdateChecker;
import app.delivery.CancelRequestHandler;
import app.delivery.CaptainDelivery;
import app.delivery.CaptainOrderMap;
import app.delivery.FcmNotifier;
import app.delivery.OrderProcessor;
import app.delivery.PickupFlow;
import app.delivery.PriceFormatter;
import app.delivery.ScreenLauncher;
import app.delivery.ShippingOrderPicker;
import app.delivery.SignInFlow;
import app.delivery.ZonePriceLoader;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQueryEventListener;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoFire;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import session.AppSession;
import sheet.LocationPickerSheet;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import app.driver.util.DriverUtils;

import java.util.HashMap;
import java.util.Map;

public class TrackingAV extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * The task customer's phone number, set by showCustomerCall and copied into callNumber when
     * the call-customer button is tapped.
     */
    private String customerPhone;
    /**
     * Released in onDestroy only while isHeld is still true, because the timed acquire may already
     * have let it go.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Package-private so DrivingPriceListener and DrivingDistanceCallback can read it. loadOrder
     * sets it, and confirmOrderAndStart replaces it with a fresh copy. Each copy gets its id from
     * the document id after toObject.
     */
    Order order;
    private GoogleMap map;
    /**
     * The last captain position read from the database. The previous value becomes the start point
     * of the next marker animation.
     */
    private LatLng currentLatLng;
    /**
     * Added on the first position update and moved after that. It is removed from the map when the
     * location read is cancelled.
     */
    private Marker currentMarker;
    /**
     * GeoFire query around the customer. It is created in onMapReady only for orders with yala
     * type "1" and a buyer location, so it may stay null.
     */
    private GeoQuery nearbyDriverQuery;

    private ImageView refreshImage;
    private ImageView orderLevelImage;
    private TextView appText;
    private TextView restaurantText;
    private TextView branchText;
    private TextView kitchenText;
    private TextView buyerRegionText;
    private TextView distanceText;
    private TextView deliveryPriceText;
    private TextView customerAddressText;
    private TextView companyRatioText;
    private TextView companyRatioDetailsText;
    private TextView orderValueText;
    private TextView orderAYalaBText;
    private TextView customerNameText;
    private TextView kitchenFooterText;
    private TextView callRestaurantText;
    private TextView callCustomerText;
    private TextView pricesText;
    private TextView chatText;
    private ImageView customerAddressImage;
    private TextView directionsCustomerText;
    private TextView taskDetailsText;
    private TextView orderNumberText;
    private TextView directionsRestaurantText;
    private TextView editCustomerAddressText;

    /**
     * Each receiver is created and registered in onResume, then unregistered and set to null in
     * onPause, so every resume registers new instances.
     */
    private CanceledReceiver canceledReceiver;
    private NewTaskReceiver newTaskReceiver;
    private AdminCompletedReceiver adminCompletedReceiver;
    private ShipmentPickedReceiver shipmentPickedReceiver;
    private ConvertOrderReceiver convertOrderReceiver;
    private AddOrderReceiver addOrderReceiver;
    /**
     * Built on the first tap of the edit-address button and reused after that, so its starting
     * marker keeps the customer location from that first tap.
     */
    private LocationPickerSheet addressSheet;
    /**
     * Registered in onCreate because registerForActivityResult must be called before the activity
     * starts. Its results are passed to addressSheet.
     */
    private ActivityResultLauncher<Intent> addressPickerLauncher;
    /**
     * Rebuilt on every marker tap. It is also used when the permission result for request code
     * 8356 arrives.
     */
    private CaptainOrderMap locationHelper;
    /**
     * Looping player for the incoming-order screen. It is null whenever no ringtone is playing.
     */
    private MediaPlayer ringtonePlayer;
    private ProgressRelativeLayout progressLayout;
    private RelativeLayout ringViewRoot;
    private LinearLayout restaurantLayout;
    private LinearLayout branchLayout;
    private LinearLayout kitchenLayout;
    private LinearLayout buyerRegionLayout;
    private LinearLayout distanceLayout;
    private LinearLayout deliveryPriceLayout;
    private LinearLayout customerAddressLayout;
    private LinearLayout companyRatioLayout;
    private LinearLayout orderValueLayout;
    private LinearLayout customerNameLayout;
    private LinearLayout headerRootLayout;
    private TextView submitText;
    /**
     * Set by startLocationTracking inside onMapReady and null before that, which is why the attach
     * and detach helpers check it.
     */
    private DatabaseReference driverLocationRef;
    /**
     * Drawable for the captain marker, chosen from the driver type and the order status.
     */
    private int markerIcon;
    /**
     * The store's User record, loaded in loadRestaurant with its id set to the store id. The
     * footer call button, the headers, the notification and the delivery dialog read its name and
     * phone.
     */
    private User restaurant;
    /**
     * Set only when showRestaurantAndBranchHeader reads the branch name.
     * sendCustomerAddressEditedNotification reads it.
     */
    private String branchName;
    /**
     * True once this captain has entered the query radius since the geo listener was last
     * attached.
     */
    private boolean driverArrived;
    /**
     * The number dialCallNumber dials. It is kept in a field so the call can run again after the
     * permission result.
     */
    private String callNumber;

    // Keeps the captain's marker in sync with the live location stored as [lat, lng]
    ValueEventListener driverLocationListener = new ValueEventListener() {
        @Override
        public void onCancelled(DatabaseError databaseError) {
            // On cancel the marker is removed instead of being left at a stale position.
            DriverUtils.postToastResource(R.string.onFailure, TrackingAV.this);
            removeCurrentMarker();
        }

        @Override
        public void onDataChange(DataSnapshot snapshot) {
            if (DriverUtils.hasDatabaseValue(snapshot)) {
                // Keeps the previous position so the marker animates from it to the new one.
                LatLng oldLocation = currentLatLng;
                // Child "0" holds the latitude and child "1" the longitude.
                double lat = snapshot.child("0").getValue(Double.class).doubleValue();
                double lng = snapshot.child("1").getValue(Double.class).doubleValue();
                currentLatLng = new LatLng(lat, lng);
                updateDriverMarker(oldLocation);
            }
        }
    };

    /**
     * Reads the captain's block flag once. Only false continues to loadOrder. True marks the
     * session as blocked and shows the block message instead of the order.
     */
    private void checkBlockStatus() {
        DriverUtils.getRealtimeDatabase()
                .child("Captain")
                .child(DriverUtils.getCurrentUserId())
                .child("block")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showErrorMessage(getString(R.string.error_while_handling_data));
                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // A missing flag counts as missing data, not as unblocked, so the order is
                        // not loaded.
                        if (!DriverUtils.hasDatabaseValue(snapshot)) {
                            showErrorMessage(getString(R.string.missid_info));
                            return;
                        }
                        // The value is unboxed from getValue(Boolean.class), so it has to be
                        // stored as a boolean.
                        if (!snapshot.getValue(Boolean.class)) {
                            loadOrder();
                        } else {
                            new AppSession(getApplicationContext()).setBlocked(true);
                            showErrorMessage(getString(R.string.block_dialog_message));
                        }
                    }
                });
    }

    /**
     * Fills the distance, price, order value, company ratio and customer address rows and drops a
     * customer pin. This happens only for orders with yala type "1" that also have a distance, a
     * delivery price and a buyer location. Other orders keep these rows hidden.
     */
    private void showDistanceAndPriceHeader() {
        if (!TextUtils.isEmpty(order.getYalaType())
                && order.getYalaType().equals("1")
                && !TextUtils.isEmpty(order.getDistance())
                && !TextUtils.isEmpty(order.getDeliveryPrice())
                && order.getBuyerLatLng() != null) {
            distanceLayout.setVisibility(View.VISIBLE);
            distanceText.setText(DriverUtils.buildKmSpan(order.getDistance()));
            deliveryPriceLayout.setVisibility(View.VISIBLE);
            deliveryPriceText.setText(PriceFormatter.formatPriceSpan(order.getDeliveryPrice()));
            if (!TextUtils.isEmpty(order.getOrderValue())) {
                orderValueLayout.setVisibility(View.VISIBLE);
                orderValueText.setText(PriceFormatter.formatPriceSpan(order.getOrderValue()));
            }
            if (!TextUtils.isEmpty(order.getCompanyRatio())) {
                // The ratio rows appear only when the ratio parses above 0. An empty ratio or a
                // ratio of 0 keeps them hidden.
                if (PriceFormatter.parsePrice(order.getCompanyRatio()) > 0) {
                    companyRatioLayout.setVisibility(View.VISIBLE);
                    // The first line shows the price after subtractPercent removes the ratio. The
                    // details line names the ratio and the fee that calculatePercentFee gives.
                    // Both end with the currency string.
                    companyRatioText.setText(
                            DriverUtils.subtractPercent(order.getCompanyRatio(), order.getDeliveryPrice()) + getString(R.string.jod)
                    );
                    companyRatioDetailsText.setText(getString(R.string.after_duduct_company_ratio) + " " +
                            order.getCompanyRatio() + "% " + "(" +
                            DriverUtils.calculatePercentFee(order.getCompanyRatio(), order.getDeliveryPrice()) +
                            getString(R.string.jod) + ")"
                    );
                }
            }
            customerAddressLayout.setVisibility(View.VISIBLE);
            customerAddressText.setText(DriverUtils.getAddressFromLatLng(DriverUtils.toLatLng(order.getBuyerLatLng()), TrackingAV.this));
            // Tapping the address icon zooms the map to the customer location at zoom level 18.
            customerAddressImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(DriverUtils.toLatLng(order.getBuyerLatLng()), 18));
                }
            });
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(DriverUtils.toLatLng(order.getBuyerLatLng()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_customer_map_pin));
            map.addMarker(markerOptions);
        }
    }

    /**
     * Switches from the ring screen to the progress layout. When the device is offline it shows an
     * error whose retry button calls this method again, so each retry checks the connection before
     * loading.
     */
    private void showConnectionOrLoad() {
        progressLayout.setVisibility(View.VISIBLE);
        ringViewRoot.setVisibility(View.GONE);
        if (!DriverUtils.isOnline(TrackingAV.this)) {
            progressLayout.showError(
                    R.drawable.ic_sign,
                    getString(R.string.no_connection_to_wifi),
                    getString(R.string.check_your_internet_connection),
                    getString(R.string.retry),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showConnectionOrLoad();
                        }
                    }
            );
        } else {
            showLoadingAndCheckBlock();
        }
    }

    /**
     * Offers turn-by-turn directions to the customer only once the order status is "1". A task
     * order takes the delivery point from its Task document. Otherwise an order with yala type "1"
     * and a buyer location uses that location.
     */
    private void loadTaskDeliveryRoute() {
        // Hidden first so the button shows only when a destination is found.
        directionsCustomerText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(order.getStatus()) && order.getStatus().equals("1")) {
            if (!TextUtils.isEmpty(order.getTask())) {
                DriverUtils.getFirestore()
                        .collection("Task")
                        .document(order.getTask())
                        .get()
                        .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                if (DriverUtils.isValidSnapshot(documentSnapshot)) {
                                    Task task = documentSnapshot.toObject(Task.class);
                                    // A task without a delivery location falls through to the
                                    // missing-info toast below.
                                    if (task != null && task.getDeliveryLatLng() != null) {
                                        showDirectionsButton(DriverUtils.toLatLng(task.getDeliveryLatLng()));
                                        return;
                                    }
                                }
                                DriverUtils.postToastResource(R.string.missid_info, TrackingAV.this);
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                DriverUtils.postToastResource(R.string.onFailure, TrackingAV.this);
                            }
                        });
            } else if (!TextUtils.isEmpty(order.getYalaType())
                    && order.getYalaType().equals("1")
                    && order.getBuyerLatLng() != null) {
                showDirectionsButton(DriverUtils.toLatLng(order.getBuyerLatLng()));
            }
        }
    }

    /**
     * Shows the customer name from the order's extra data. If there is no extra data or the name
     * is empty, the row stays hidden.
     */
    private void showCustomerNameHeader() {
        if (order.getExtraData() != null) {
            if (!TextUtils.isEmpty(order.getExtraData().getCustomerName())) {
                LinearLayout customerNameLinear = findViewById(R.id.avTracking_lin_header_customerName);
                customerNameLinear.setVisibility(View.VISIBLE);
                TextView customerNameValue = findViewById(R.id.avTracking_txt_header_customerName);
                customerNameValue.setText(order.getExtraData().getCustomerName());
            }
        }
    }

    /**
     * Finds the customer's phone in two reads: the Task document gives the customer id, and
     * CustomerPhone/<id> in the realtime database gives the number, which turns on the
     * call-customer button. Orders without a task skip both reads.
     */
    private void callCustomerFromTask() {
        if (!TextUtils.isEmpty(order.getTask())) {
            DriverUtils.getFirestore()
                    .collection("Task")
                    .document(order.getTask())
                    .get()
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            if (DriverUtils.isValidSnapshot(documentSnapshot)) {
                                Task task = documentSnapshot.toObject(Task.class);
                                if (task != null && !TextUtils.isEmpty(task.getCustomer())) {
                                    DriverUtils.getRealtimeDatabase()
                                            .child("CustomerPhone")
                                            .child(task.getCustomer())
                                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {
                                                    DriverUtils.postToastResource(R.string.onFailure, TrackingAV.this);
                                                }

                                                @Override
                                                public void onDataChange(DataSnapshot snapshot) {
                                                    if (DriverUtils.hasDatabaseValue(snapshot)) {
                                                        CustomerPhone customerPhone = snapshot.getValue(CustomerPhone.class);
                                                        if (DriverUtils.hasCustomerPhone(customerPhone)) {
                                                            showCustomerCall(customerPhone.getPhone());
                                                            return;
                                                        }
                                                    }
                                                    DriverUtils.postToastResource(R.string.missid_info, TrackingAV.this);
                                                }
                                            });
                                    // Returns here so the missing-info toast below fires only when
                                    // the task or its customer is missing. The phone lookup
                                    // reports its own result.
                                    return;
                                }
                            }
                            DriverUtils.postToastResource(R.string.missid_info, TrackingAV.this);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            DriverUtils.postToastResource(R.string.onFailure, TrackingAV.this);
                        }
                    });
        } else {
            clearOrderSession();
        }
    }

    /**
     * Kitchen stores get a kitchen-info footer button and a kitchen header with the branch name.
     * Other stores get the restaurant and branch headers.
     */
    private void setupKitchenOrRestaurant() {
        if (restaurant.isKitchen()) {
            kitchenFooterText.setVisibility(View.VISIBLE);
            kitchenFooterText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showKitchenInfoDialog();
                }
            });
            loadBranchName();
        } else {
            showRestaurantAndBranchHeader();
        }
    }

    private void showOrderAYalaB() {
        if (order.isOrderA_yalaB()) {
            orderAYalaBText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts this captain's orders at level "shipping" and shows the count in the header. When
     * there are no documents the text stays as it was.
     */
    private void loadShippingOrderCount() {
        DriverUtils.noOp();
        DriverUtils.getFirestoreCollection("Order")
                .whereEqualTo("driverId", DriverUtils.getCurrentUserId())
                .whereEqualTo("level", "shipping")
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot querySnapshot) {
                        if (DriverUtils.hasDocuments(querySnapshot)) {
                            long count = querySnapshot.getDocuments().size();
                            orderNumberText.setText(String.valueOf(count));
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        DriverUtils.postToastResource(R.string.onFailure, TrackingAV.this);
                    }
                });
    }

    /**
     * First step after onCreate. When the intent asks to ring, it fetches the order. If the order
     * belongs to this captain, it shows a coloured full-screen incoming-order view with a looping
     * ringtone, and the deliver button continues with the normal load. Without the ring extra,
     * loading starts at once.
     */
    private void initViewsAndRing() {
        progressLayout = findViewById(R.id.avTracking_pRelative_root);
        ringViewRoot = findViewById(R.id.avTracking_ringView_rltv_root);
        boolean isRing = getIntent().getBooleanExtra("ring", false);
        if (isRing) {
            String orderId = getIntent().getStringExtra("order_id");
            if (TextUtils.isEmpty(orderId)) {
                DriverUtils.postToastResource(R.string.missid_info, TrackingAV.this);
                finish();
                return;
            }
            DriverUtils.getFirestore()
                    .collection("Order")
                    .document(orderId)
                    .get()
                    .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                        @Override
                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                            if (DriverUtils.isValidSnapshot(documentSnapshot)) {
                                Order ringOrder = documentSnapshot.toObject(Order.class);
                                // The ring shows only for an order that passes isOrderComplete and
                                // is assigned to the current captain. Anything else shows the
                                // missing-info message.
                                if (DriverUtils.isOrderComplete(ringOrder) && ringOrder.getDriverId().equals(DriverUtils.getCurrentUserId())) {
                                    ringOrder.setId(orderId);
                                    String orderType = null;
                                    int textColor = 0;
                                    int bgColor = 0;
                                    // Task orders and other orders get different order-type texts
                                    // and colours. The same text colour is applied to the title
                                    // and to the order type.
                                    if (!TextUtils.isEmpty(ringOrder.getTask())) {
                                        orderType = getString(R.string.offerat_ar);
                                        textColor = R.color.black;
                                        bgColor = R.color.colorPrimaryOfferat_0;
                                    } else {
                                        orderType = getString(R.string.top_delivery_ar);
                                        textColor = R.color.white;
                                        bgColor = R.color.colorPrimary;
                                    }
                                    TextView title = findViewById(R.id.avTracking_ringView_txt_title);
                                    title.setTextColor(ContextCompat.getColor(TrackingAV.this, textColor));
                                    TextView orderTypeText = findViewById(R.id.avTracking_ringView_txt_orderType);
                                    orderTypeText.setText(orderType);
                                    orderTypeText.setTextColor(ContextCompat.getColor(TrackingAV.this, textColor));
                                    ringViewRoot.setBackgroundResource(bgColor);
                                    // Clears the ring flag on the intent so a later read of this
                                    // intent does not ring again.
                                    getIntent().putExtra("ring", false);
                                    progressLayout.setVisibility(View.GONE);
                                    ringViewRoot.setVisibility(View.VISIBLE);
                                    LinearLayout logoLinear = findViewById(R.id.avTracking_ringView_lin_logo);
                                    // The fade animation on the order-type text is skipped on
                                    // emulators.
                                    if (!DriverUtils.isEmulator()) {
                                        orderTypeText.setAnimation(AnimationUtils.loadAnimation(TrackingAV.this, R.anim.fade_in_out));
                                    }
                                    startRingtone();
                                    // Swallows taps so they do not reach the views below the ring screen
                                    ringViewRoot.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    });
                                    TextView delivery = findViewById(R.id.avTracking_ringView_txt_deliver);
                                    delivery.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            logoLinear.clearAnimation();
                                            stopRingtone();
                                            // Deliver leads to the same connection check and block
                                            // check that the path without ringing uses.
                                            showConnectionOrLoad();
                                        }
                                    });
                                    return;
                                }
                            }
                            showErrorMessage(getString(R.string.missid_info));
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            showErrorMessage(getString(R.string.onFailure));
                        }
                    });
        } else {
            showConnectionOrLoad();
        }
    }

    /**
     * The task-details button appears only for orders linked to a task, and it opens a sheet for
     * that task id.
     */
    private void showTaskDetails() {
        if (!TextUtils.isEmpty(order.getTask())) {
            taskDetailsText.setVisibility(View.VISIBLE);
            taskDetailsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DriverUtils.showTaskDetailsSheet(order.getTask(), TrackingAV.this);
                }
            });
        }
    }

    private void startNearbyDriverQuery() {
        if (!TextUtils.isEmpty(order.getYalaType())
                && order.getYalaType().equals("1")
                && order.getBuyerLatLng() != null
        ) {
            // Watches captains within 0.5 of the customer's location
            GeoFire geoFire = new GeoFire(DriverUtils.getRealtimeDatabase().child(DriverUtils.getLocationCollection()));
            // GeoFire measures the radius in kilometres, so 0.5 covers 500 m around the customer.
            nearbyDriverQuery = geoFire.queryAtLocation(new GeoLocation(order.getBuyerLatLng().getLat(), order.getBuyerLatLng().getLng()), 0.5);
            // Attaching the listeners first hides the edit button until the query reports where
            // this captain is.
            listenForNearbyDrivers();
        }
    }

    private void setAppHeaderTitle() {
        if (!TextUtils.isEmpty(order.getTask())) {
            appText.setText(R.string.offerat);
        } else {
            appText.setText(R.string.top_delivery);
        }
    }

    /**
     * Turns off the built-in map buttons, toolbar and compass, and applies the raw style resource
     * to the map.
     */
    private void setupMapStyle() {
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.my_map_style));
        map.getUiSettings().setCompassEnabled(false);
    }

    /**
     * Null-checked because onResume reaches this through listenForNearbyDrivers before onMapReady
     * has bound the views on first launch. The click listener is removed too, so a hidden button
     * cannot open the sheet.
     */
    private void hideEditAddress() {
        if (editCustomerAddressText != null) {
            editCustomerAddressText.setVisibility(View.GONE);
            editCustomerAddressText.setOnClickListener(null);
        }
    }

    /**
     * Stores the number and sets up the call-customer button. The number is copied into callNumber
     * only on tap, because the restaurant button uses the same field.
     */
    private void showCustomerCall(String customerPhone) {
        this.customerPhone = customerPhone;
        callCustomerText.setVisibility(View.VISIBLE);
        callCustomerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callNumber = TrackingAV.this.customerPhone;
                dialCallNumber();
            }
        });
    }

    /**
     * Last step of the load chain. A missing or wrong fragment throws inside the try, and the
     * catch sends the captain back to the order-level screen.
     */
    private void loadMapFragment() {
        try {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.avTracking_fragment_map);
            mapFragment.getMapAsync(this);
        } catch (Exception error) {
            DriverUtils.postToastResource(R.string.onFailure, this);
            ScreenLauncher.startOrderLevel(this, true);
        }
    }

    /**
     * Runs inside onMapReady, so none of these fields is set before the map is ready, and code
     * that runs earlier must not use them. progressLayout and ringViewRoot are bound earlier, in
     * initViewsAndRing.
     */
    private void bindHeaderAndFooterViews() {
        this.refreshImage = findViewById(R.id.avTracking_img_refresh);
        this.orderLevelImage = findViewById(R.id.avTracking_img_orderLevel);
        this.restaurantText = findViewById(R.id.avTracking_txt_header_restaurant);
        this.branchText = findViewById(R.id.avTracking_txt_header_branch);
        this.kitchenText = findViewById(R.id.avTracking_txt_header_kitchen);
        this.buyerRegionText = findViewById(R.id.avTracking_txt_header_buyerRegion);
        this.distanceText = findViewById(R.id.avTracking_txt_header_distance);
        this.deliveryPriceText = findViewById(R.id.avTracking_txt_header_deliveryPrice);
        this.orderAYalaBText = findViewById(R.id.avTracking_txt_header_orderAYalaB);
        this.companyRatioText = findViewById(R.id.avTracking_txt_header_companyRatio);
        this.companyRatioDetailsText = findViewById(R.id.avTracking_txt_header_companyRatioDetails);
        this.customerAddressText = findViewById(R.id.avTracking_txt_header_customerAddress);
        this.orderValueText = findViewById(R.id.avTracking_txt_header_orderValue);
        this.customerNameText = findViewById(R.id.avTracking_txt_header_customerName);
        this.restaurantLayout = findViewById(R.id.avTracking_lin_header_restaurant);
        this.branchLayout = findViewById(R.id.avTracking_lin_header_branch);
        this.kitchenLayout = findViewById(R.id.avTracking_lin_header_kitchen);
        this.buyerRegionLayout = findViewById(R.id.avTracking_lin_header_buyerRegion);
        this.distanceLayout = findViewById(R.id.avTracking_lin_header_distance);
        this.deliveryPriceLayout = findViewById(R.id.avTracking_lin_header_deliveryPrice);
        this.customerAddressLayout = findViewById(R.id.avTracking_lin_header_customerAddress);
        this.companyRatioLayout = findViewById(R.id.avTracking_lin_header_companyRatio);
        this.orderValueLayout = findViewById(R.id.avTracking_lin_header_orderValue);
        this.customerNameLayout = findViewById(R.id.avTracking_lin_header_customerName);
        this.appText = findViewById(R.id.avTracking_txt_header_app);
        this.orderNumberText = findViewById(R.id.avTracking_txt_header_orderNom);
        this.kitchenFooterText = findViewById(R.id.avTracking_txt_footer_kitchen);
        this.callRestaurantText = findViewById(R.id.avTracking_txt_footer_callRestaurant);
        this.callCustomerText = findViewById(R.id.avTracking_txt_footer_callCustomer);
        this.pricesText = findViewById(R.id.avTracking_txt_footer_prices);
        this.chatText = findViewById(R.id.avTracking_txt_footer_chat);
        this.directionsRestaurantText = findViewById(R.id.avTracking_txt_footer_directionsRestaurant);
        this.directionsCustomerText = findViewById(R.id.avTracking_txt_footer_directionsCustomer);
        this.taskDetailsText = findViewById(R.id.avTracking_txt_footer_taskDetails);
        this.editCustomerAddressText = findViewById(R.id.avTracking_txt_footer_editCustomerAddress);
        this.customerAddressImage = findViewById(R.id.avTracking_img_header_customerAddress);
        this.submitText = findViewById(R.id.avTracking_txt_submit);
        this.headerRootLayout = findViewById(R.id.avTracking_lin_headerRoot);
    }

    // Wakes the screen for ten minutes, or until the screen is destroyed, and shows the activity
    // above the lock screen
    private void acquireWakeLock() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = pm.newWakeLock(
                PowerManager.FULL_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "FleetRunner:tag"
        );
        wakeLock.acquire(10 * 60 * 1000L);
        // These window flags cover older releases. showOverLockscreen adds the newer API calls for
        // the same behaviour.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        );
    }

    /**
     * setShowWhenLocked and setTurnScreenOn exist from API 27 (O_MR1), and requestDismissKeyguard
     * from API 26 (O), which is why each call sits behind a version check.
     */
    private void showOverLockscreen() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            if (keyguardManager != null) {
                keyguardManager.requestDismissKeyguard(this, null);
            }
        }
    }

    /**
     * Any marker tap, including the store and customer pins, builds a new CaptainOrderMap for that
     * marker. Returning true stops the map's default camera move and info window.
     */
    private void initLocationHelper() {
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker m) {
                locationHelper = new CaptainOrderMap(m, map, progressLayout, TrackingAV.this);
                locationHelper.showCaptainLocation();
                return true;
            }
        });
    }

    /**
     * Sets up the footer. Chat checks the connection and the order and store ids first. The zone
     * prices button is offered only for orders without a task. Submit re-reads the order through
     * confirmOrderAndStart, refresh restarts the activity, and the order-level icon leaves for
     * that screen.
     */
    private void setupFooterButtons() {
        chatText.setVisibility(View.VISIBLE);
        chatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DriverUtils.isOnline(TrackingAV.this)) {
                    DriverUtils.postToastResource(R.string.check_your_internet_connection, TrackingAV.this);
                    return;
                }
                if (TextUtils.isEmpty(order.getId()) || TextUtils.isEmpty(order.getStoreId())) {
                    DriverUtils.postToastResource(R.string.missid_info, TrackingAV.this);
                    return;
                }
                DriverUtils.openChatRoom(order.getId(), order.getStoreId(), TrackingAV.this);
            }
        });
        if (TextUtils.isEmpty(order.getTask())) {
            pricesText.setVisibility(View.VISIBLE);
            pricesText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(order.getStoreId())) {
                        DriverUtils.postToastResource(R.string.missid_info, TrackingAV.this);
                        return;
                    }
                    if (!DriverUtils.isOnline(TrackingAV.this)) {
                        DriverUtils.postToastResource(R.string.check_your_internet_connection, TrackingAV.this);
                    } else {
                        new ZonePriceLoader(order.getStoreId(), TrackingAV.this).loadZonePrices();
                    }
                }
            });
        }
        callRestaurantText.setVisibility(View.VISIBLE);
        callRestaurantText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the restaurant phone at tap time into the shared callNumber field.
                callNumber = restaurant.getPhone();
                dialCallNumber();
            }
        });
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DriverUtils.isOnline(TrackingAV.this)) {
                    DriverUtils.postToastResource(R.string.check_your_internet_connection, TrackingAV.this);
                } else {
                    confirmOrderAndStart();
                }
            }
        });
        refreshImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriverUtils.restartActivity(TrackingAV.this);
            }
        });
        orderLevelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenLauncher.startOrderLevel(TrackingAV.this, true);
            }
        });
    }

    /**
     * Second step of the load chain, after the block check. It reads the order named by the intent
     * and requires it to be complete, assigned to this captain and at level "shipping" before
     * loading the restaurant.
     */
    private void loadOrder() {
        String orderId = getIntent().getStringExtra("order_id");
        if (TextUtils.isEmpty(orderId)) {
            DriverUtils.postToastResource(R.string.missid_info, this);
            finish();
            return;
        }
        DriverUtils.getFirestore()
                .collection("Order")
                .document(orderId)
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (!DriverUtils.isValidSnapshot(documentSnapshot)) {
                            showErrorMessage(getString(R.string.missid_info));
                            return;
                        }
                        order = documentSnapshot.toObject(Order.class);
                        if (!DriverUtils.isOrderComplete(order) || !order.getDriverId().equals(DriverUtils.getCurrentUserId())) {
                            showErrorMessage(getString(R.string.missid_info));
                            return;
                        }
                        order.setId(orderId);
                        // An unwatched order triggers marking even when the level check below then
                        // rejects it.
                        if (!order.isWatched()) {
                            markOrdersAsWatched();
                        }
                        // A non-shipping order stops here with a message, so the map is never
                        // requested for it.
                        if (!order.getLevel().equals("shipping")) {
                            showErrorMessage(getString(R.string.this_order_not_shipping));
                        } else {
                            loadRestaurant();
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        showErrorMessage(getString(R.string.onFailure));
                    }
                });
    }

    /**
     * Reads Restaurant/<storeId> once. Only a record with both name and phone lets the load go on
     * to the map.
     */
    private void loadRestaurant() {
        DriverUtils.getRealtimeDatabase()
                .child("Restaurant")
                .child(order.getStoreId())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        showErrorMessage(getString(R.string.onFailure));
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (DriverUtils.hasDatabaseValue(dataSnapshot)) {
                            restaurant = dataSnapshot.getValue(User.class);
                            if (DriverUtils.hasNameAndPhone(restaurant)) {
                                restaurant.setId(order.getStoreId());
                                loadMapFragment();
                                return;
                            }
                        }
                        showErrorMessage(getString(R.string.missid_info));
                    }
                });
    }

    /**
     * Builds an area-wide notification about the address change. Old values come from the current
     * order (buyer location, distance, delivery price) and new values from the arguments, so it
     * must run before the order is reloaded. order.getDistance goes through Double.parseDouble, so
     * it has to hold a number such as "6.0", which is the form DrivingDistanceCallback writes.
     */
    final void sendCustomerAddressEditedNotification(LatLng newLocation, double distanceInKm, double price) {
        Map<String, String> notificationData = new HashMap<>();
        notificationData.put("ntf_type", "customer_address_edited");
        notificationData.put("title", getString(R.string.edit_customer_address));
        String allData = getString(R.string.captain_edited) + " " +
                DriverUtils.getCurrentUserName() + " " +
                getString(R.string.customer_address_1) + " " +
                getString(R.string.for_b_order) + " :\n" +

                getString(R.string.branch) + ": " +
                branchName + "\n" +

                getString(R.string.restaurant) + ": " +
                restaurant.getName() + "\n" +

                getString(R.string.old_address) + ": " +
                DriverUtils.getAddressFromLatLng(DriverUtils.toLatLng(order.getBuyerLatLng()), this) + "\n" +

                getString(R.string.new_address) + ": " +
                DriverUtils.getAddressFromLatLng(newLocation, this) + "\n" +

                getString(R.string.old_distance) + ": " +
                DriverUtils.formatDistance(Double.parseDouble(order.getDistance())) + " " + getString(R.string.km) + "\n" +

                getString(R.string.new_distance) + ": " +
                DriverUtils.formatDistance(distanceInKm) + " " + getString(R.string.km) + "\n" +

                getString(R.string.old_price) + ": " +
                PriceFormatter.formatPlainPrice(order.getDeliveryPrice()) + " " + getString(R.string.jod_ar) + "\n" +

                getString(R.string.new_price) + ": " +
                PriceFormatter.formatPrice(price) + " " + getString(R.string.jod_ar);
        notificationData.put("body", allData);
        // Sent to the captain's area as given by DriverUtils.getDriverArea.
        FcmNotifier.sendToArea(notificationData, DriverUtils.getDriverArea());
    }

    /**
     * Paired with attachLocationListener. Both do nothing while driverLocationRef is still null,
     * before the map is ready.
     */
    private void detachLocationListener() {
        if (driverLocationRef != null && driverLocationListener != null) {
            driverLocationRef.removeEventListener(driverLocationListener);
        }
    }

    /**
     * Sets the field to null after unregistering, so a later pause does not unregister the same
     * receiver again.
     */
    private void unregisterCanceledReceiver() {
        if (canceledReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(canceledReceiver);
        }
        canceledReceiver = null;
    }

    private void unregisterAdminCompletedReceiver() {
        if (adminCompletedReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(adminCompletedReceiver);
        }
        adminCompletedReceiver = null;
    }

    /**
     * Results are ignored until addressSheet exists, which happens on the first edit-address tap.
     */
    private void registerAddressPickerLauncher() {
        addressPickerLauncher = registerForActivityResult(
                new StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (addressSheet != null) {
                            addressSheet.handleActivityResult(result);
                        }
                    }
                }
        );
    }

    private void removeCurrentMarker() {
        if (currentMarker != null) {
            currentMarker.remove();
        }
    }

    private void attachLocationListener() {
        if (driverLocationRef != null && driverLocationListener != null) {
            driverLocationRef.addValueEventListener(driverLocationListener);
        }
    }

    /**
     * Registered with LocalBroadcastManager for the "canceled" action, so only broadcasts sent
     * inside this app reach it.
     */
    private void registerCanceledReceiver() {
        canceledReceiver = new CanceledReceiver();
        IntentFilter canceledFilter = new IntentFilter("canceled");
        LocalBroadcastManager.getInstance(this).registerReceiver(canceledReceiver, canceledFilter);
    }

    private void registerAdminCompletedReceiver() {
        adminCompletedReceiver = new AdminCompletedReceiver();
        IntentFilter adminCompletedFilter = new IntentFilter("admin_completed");
        LocalBroadcastManager.getInstance(this).registerReceiver(adminCompletedReceiver, adminCompletedFilter);
    }

    private void showLoadingAndCheckBlock() {
        progressLayout.showLoading();
        checkBlockStatus();
    }

    /**
     * Picks an orange pin for status "0" and a blue pin for status "1", in the small or big size
     * by driver type. An unknown driver type closes the screen with an error. onMapReady calls
     * this before startLocationTracking, so the first position already has an icon.
     */
    private void setMarkerIconByStatus() {
        if (DriverUtils.getDriverType().equals("small")) {
            if (order.getStatus().equals("0")) {
                markerIcon = R.drawable.ic_orange_pin_small;
            } else if (order.getStatus().equals("1")) {
                markerIcon = R.drawable.ic_blue_pin_small;
            }
        } else if (DriverUtils.getDriverType().equals("big")) {
            if (order.getStatus().equals("0")) {
                markerIcon = R.drawable.ic_orange_pin_big;
            } else if (order.getStatus().equals("1")) {
                markerIcon = R.drawable.ic_blue_pin_big;
            }
        } else {
            finish();
            DriverUtils.postToastResource(R.string.error_data, this);
        }
    }

    // Flags every shipping order of this captain as watched in one batch
    private void markOrdersAsWatched() {
        DriverUtils.getFirestoreCollection("Order")
                .whereEqualTo("driverId", DriverUtils.getCurrentUserId())
                .whereEqualTo("level", "shipping")
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot query) {
                        if (DriverUtils.hasDocuments(query)) {
                            WriteBatch writeBatch = DriverUtils.getFirestoreWriteBatch();
                            Map<String, Object> data = new HashMap<>();
                            data.put("watched", true);
                            for (DocumentSnapshot shot : query) {
                                // Only documents that parse into a complete order are added. The
                                // batch is committed even if every document was skipped.
                                if (DriverUtils.isValidSnapshot(shot) && DriverUtils.isOrderComplete(shot.toObject(Order.class))) {
                                    Order order = shot.toObject(Order.class);
                                    order.setId(shot.getId());
                                    writeBatch.update(DriverUtils.getFirestore().collection("Order").document(order.getId()), data);
                                }
                            }
                            writeBatch.commit()
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            // The logged count covers all fetched documents,
                                            // including any skipped above.
                                            Log.e("MYLOG", "all watched " + query.getDocuments().size());
                                        }
                                    })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            Log.e("MYLOG", e.getMessage());
                                            DriverUtils.postToastResource(R.string.onFailure, TrackingAV.this);
                                        }
                                    });
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        DriverUtils.postToastResource(R.string.onFailure, TrackingAV.this);
                        Log.e("MYLOG", e.getMessage());
                    }
                });
    }

    private void showDirectionsButton(LatLng buyerLatLng) {
        directionsCustomerText.setVisibility(View.VISIBLE);
        directionsCustomerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGoogleNavigation(buyerLatLng);
            }
        });
    }

    /**
     * Builds a google.navigation URI from latitude and longitude, for example q=1.5,2.5, and sends
     * it to the Google Maps app package. If that app cannot handle it, startActivity throws and
     * the message is shown as a toast.
     */
    private void openGoogleNavigation(LatLng buyerLatLng) {
        String navigationUri = "google.navigation:q=" + buyerLatLng.latitude + "," + buyerLatLng.longitude;
        Uri gmmIntentUri = Uri.parse(navigationUri);
        Intent intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        intent.setPackage("com.google.android.apps.maps");
        try {
            startActivity(intent);
        } catch (Exception error) {
            DriverUtils.postToast(error.getMessage(), this);
        }
    }

    /**
     * The first update adds the marker at the new position and animates from there to the same
     * point, so it appears without sliding. Later updates animate from the previous position to
     * the new one.
     */
    private void updateDriverMarker(LatLng oldLatLng) {
        if (currentLatLng == null) {
            return;
        }
        LatLng startPosition = oldLatLng;
        if (currentMarker == null) {
            startPosition = currentLatLng;
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(currentLatLng)
                    .icon(BitmapDescriptorFactory.fromResource(markerIcon));
            currentMarker = map.addMarker(markerOptions);
        }
        MarkerAnimator.animateMarker(currentMarker, map, startPosition, currentLatLng, 0, null);
    }

    /**
     * The sheet cannot be cancelled, so it closes only through its own actions. A chosen location
     * goes to updateCustomerAddress, which starts the repricing chain.
     */
    private void showEditAddressButton() {
        editCustomerAddressText.setVisibility(View.VISIBLE);
        editCustomerAddressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addressSheet == null) {
                    addressSheet = new LocationPickerSheet(
                            getString(R.string.select_new_customer_address),
                            new LocationSelectedListener() {
                                @Override
                                public void onLocationSelected(LatLng newLocation) {
                                    updateCustomerAddress(newLocation);
                                }
                            },
                            addressPickerLauncher,
                            new MarkerOptions()
                                    .position(DriverUtils.toLatLng(order.getBuyerLatLng()))
                                    .title(getString(R.string.current_customer_address))
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_customer_address_pin))
                    );
                    addressSheet.setCancelable(false);
                }
                addressSheet.show(getSupportFragmentManager(), "LOCATING_SHEET_TAG");
            }
        });
    }

    /**
     * Shows the message as the progress layout's empty state with no action button.
     */
    private void showErrorMessage(String message) {
        progressLayout.showEmpty(R.drawable.ic_error, message, null);
    }

    /**
     * Opens a dialog that cannot be cancelled, showing the kitchen address of the order's branch
     * from Branch/<storeId>/<branchId>. Empty fields keep the layout's own text. The dialog
     * appears only after a successful read, and its done button closes it through
     * dismissPrimaryDialog.
     */
    private void showKitchenInfoDialog() {
        if (!DriverUtils.isOnline(TrackingAV.this)) {
            DriverUtils.postToastResource(R.string.check_your_internet_connection, TrackingAV.this);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_kitchen_info, null);
        TextView kitchenName = dialogView.findViewById(R.id.dialogKitchenInfo_txt_kitchenName);
        TextView area = dialogView.findViewById(R.id.dialogKitchenInfo_txt_area);
        TextView street = dialogView.findViewById(R.id.dialogKitchenInfo_txt_street);
        TextView building = dialogView.findViewById(R.id.dialogKitchenInfo_txt_building);
        TextView floor = dialogView.findViewById(R.id.dialogKitchenInfo_txt_floor);
        TextView flat = dialogView.findViewById(R.id.dialogKitchenInfo_txt_flat);
        TextView notes = dialogView.findViewById(R.id.dialogKitchenInfo_txt_notes);
        TextView title = dialogView.findViewById(R.id.dialogKitchenInfo_txt_title);
        TextView doneText = dialogView.findViewById(R.id.dialogKitchenInfo_txt_negative);
        title.setText(R.string.kitchen_info);
        // The view is already inflated at this point, so a missing branch id just shows a toast
        // and drops it.
        if (TextUtils.isEmpty(order.getBranchId())) {
            DriverUtils.postToastResource(R.string.missid_info, this);
            return;
        }
        DriverUtils.getRealtimeDatabase()
                .child("Branch")
                .child(order.getStoreId())
                .child(order.getBranchId())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        DriverUtils.postToastResource(R.string.error_while_handling_data, TrackingAV.this);
                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (DriverUtils.hasDatabaseValue(snapshot)) {
                            Branch branch = snapshot.getValue(Branch.class);
                            if (branch == null || branch.getKitchen() == null) {
                                DriverUtils.postToastResource(R.string.missid_info, TrackingAV.this);
                                return;
                            }
                            Kitchen kitchen = branch.getKitchen();
                            if (!TextUtils.isEmpty(branch.getName())) {
                                kitchenName.setText(branch.getName());
                            }
                            if (!TextUtils.isEmpty(kitchen.getArea())) {
                                area.setText(kitchen.getArea());
                            }

                            if (!TextUtils.isEmpty(kitchen.getStreet())) {
                                street.setText(kitchen.getStreet());
                            }

                            if (!TextUtils.isEmpty(kitchen.getBuilding())) {
                                building.setText(kitchen.getBuilding());
                            }

                            if (!TextUtils.isEmpty(kitchen.getFloor())) {
                                floor.setText(kitchen.getFloor());
                            }

                            if (!TextUtils.isEmpty(kitchen.getFlat())) {
                                flat.setText(kitchen.getFlat());
                            }

                            if (!TextUtils.isEmpty(kitchen.getNotes())) {
                                notes.setText(kitchen.getNotes());
                            }

                            builder.setView(dialogView);
                            doneText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DriverUtils.dismissPrimaryDialog();
                                }
                            });
                            DriverUtils.showDialog(builder);
                        } else {
                            DriverUtils.postToastResource(R.string.missid_info, TrackingAV.this);
                        }
                    }
                });
    }

    /**
     * Used for kitchen stores. It shows Branch/<storeId>/<branchId>/name in the kitchen header and
     * falls back to the R.string.yala text when the read fails or the name is empty. Without a
     * branch id the kitchen row stays hidden.
     */
    private void loadBranchName() {
        if (TextUtils.isEmpty(order.getBranchId())) {
            return;
        }
        kitchenLayout.setVisibility(View.VISIBLE);
        DriverUtils.getRealtimeDatabase()
                .child("Branch")
                .child(order.getStoreId())
                .child(order.getBranchId())
                .child("name")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        DriverUtils.postToastResource(R.string.onFailure, TrackingAV.this);
                        kitchenText.setText(getString(R.string.yala));
                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (DriverUtils.hasDatabaseValue(snapshot)) {
                            String branchName = snapshot.getValue().toString();
                            if (!TextUtils.isEmpty(branchName)) {
                                kitchenText.setText(branchName);
                            } else {
                                kitchenText.setText(getString(R.string.yala));
                            }
                        } else {
                            kitchenText.setText(getString(R.string.yala));
                        }
                    }
                });
    }

    /**
     * The store pin and directions to the store appear only before pickup, while the status is
     * "0".
     */
    private void showRestaurantMarker() {
        if (!order.getStatus().equals("0")) {
            return;
        }
        MarkerOptions markerOptions = new MarkerOptions()
                .position(DriverUtils.toLatLng(order.getStoreLatLng()))
                .title(getString(R.string.restaurant))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_restaurant_map_pin));
        // The snippet is the address looked up from the store's coordinates.
        markerOptions.snippet(DriverUtils.getAddressFromLatLng(DriverUtils.toLatLng(order.getStoreLatLng()), this));
        map.addMarker(markerOptions);
        directionsRestaurantText.setVisibility(View.VISIBLE);
        directionsRestaurantText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGoogleNavigation(DriverUtils.toLatLng(order.getStoreLatLng()));
            }
        });
    }

    /**
     * Same branch-name lookup as loadBranchName, but it writes into the branch row and keeps the
     * name in the branchName field for the address-edit notification. It falls back to
     * R.string.yala in the same cases.
     */
    private void showRestaurantAndBranchHeader() {
        restaurantLayout.setVisibility(View.VISIBLE);
        restaurantText.setText(restaurant.getName());
        branchLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(order.getBranchId())) {
            DriverUtils.getRealtimeDatabase()
                    .child("Branch")
                    .child(order.getStoreId())
                    .child(order.getBranchId())
                    .child("name")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            DriverUtils.postToastResource(R.string.onFailure, TrackingAV.this);
                            branchText.setText(getString(R.string.yala));
                        }

                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            if (DriverUtils.hasDatabaseValue(snapshot)) {
                                branchName = snapshot.getValue().toString();
                                if (!TextUtils.isEmpty(branchName)) {
                                    branchText.setText(branchName);
                                } else {
                                    branchText.setText(getString(R.string.yala));
                                }
                            } else {
                                branchText.setText(getString(R.string.yala));
                            }
                        }
                    });
        } else {
            branchText.setText(getString(R.string.yala));
        }
    }

    /**
     * Status "0" labels the submit button to start shipping and status "1" to finish it. Any other
     * status closes the screen with an error.
     */
    private void setSubmitButtonText() {
        submitText.setVisibility(View.VISIBLE);
        if (order.getStatus().equals("0")) {
            submitText.setText(getString(R.string.start_shipping));
        } else if (order.getStatus().equals("1")) {
            submitText.setText(getString(R.string.finish_shipping));
        } else {
            finish();
            DriverUtils.postToastResource(R.string.error_data, this);
        }
    }

    // Editing the customer address is offered only while this captain is outside the area around the customer
    private void listenForNearbyDrivers() {
        hideEditAddress();
        if (nearbyDriverQuery != null) {
            // Removes listeners from an earlier resume, so each resume leaves a single geo
            // listener on the query.
            stopNearbyDriverQuery();
            // Reset so onGeoQueryReady shows the button unless an enter event for this captain arrives
            // first.
            driverArrived = false;
            nearbyDriverQuery.addGeoQueryEventListener(new GeoQueryEventListener() {
                @Override
                public void onGeoQueryReady() {
                    // onGeoQueryReady fires after the initial matches are reported, so the button appears
                    // only if this captain was not already inside the radius.
                    if (order.getStatus().equals("1")) {
                        if (!driverArrived) {
                            showEditAddressButton();
                        }
                    }
                }

                @Override
                public void onGeoQueryError(DatabaseError databaseError) {
                    // On error every listener is removed, so the button keeps its current state
                    // until the next resume.
                    nearbyDriverQuery.removeAllListeners();
                    DriverUtils.postToastResource(R.string.onFailure, TrackingAV.this);
                }

                @Override
                public void onKeyExited(String key) {
                    // When this captain leaves the radius while the order is in status "1", the
                    // edit button comes back.
                    if (key.equals(DriverUtils.getCurrentUserId())) {
                        if (order.getStatus().equals("1")) {
                            showEditAddressButton();
                        }
                    }
                }

                // Moves inside the radius do not change the button state.
                @Override
                public void onKeyMoved(String key, GeoLocation location) {

                }

                @Override
                public void onKeyEntered(String key, GeoLocation location) {
                    // Entering the radius hides the button and records the arrival, so a later
                    // onGeoQueryReady leaves it hidden.
                    if (key.equals(DriverUtils.getCurrentUserId())) {
                        if (order.getStatus().equals("1")) {
                            hideEditAddress();
                            driverArrived = true;
                        }
                    }
                }

            });
        }
    }

    /**
     * Stops any earlier player first, so repeated calls never leave two players looping.
     */
    private void startRingtone() {
        stopRingtone();
        ringtonePlayer = MediaPlayer.create(this, R.raw.call_ringtone);
        ringtonePlayer.setLooping(true);
        ringtonePlayer.start();
    }

    /**
     * Shows the buyer region and starts PickupFlow toward the store location.
     */
    private void startPickup() {
        loadBuyerRegion();
        new PickupFlow(order.getStoreId(), DriverUtils.toLatLng(order.getStoreLatLng()), this).start();
    }

    private void stopNearbyDriverQuery() {
        if (nearbyDriverQuery != null) {
            nearbyDriverQuery.removeAllListeners();
        }
    }

    /**
     * Start of the address-edit chain. After the progress dialog appears, DrivingPriceListener
     * reads the rates from DrivingPrice, DrivingDistanceCallback writes the new price, and the
     * commit listeners close the dialog.
     */
    private void updateCustomerAddress(LatLng newLocation) {
        DriverUtils.showProgressDialog(this);
        DriverUtils.getRealtimeDatabase()
                .child("DrivingPrice")
                .addListenerForSingleValueEvent(new DrivingPriceListener(this, newLocation));
    }

    /**
     * The player is released and the field set to null, so later calls and startRingtone find no
     * player.
     */
    private void stopRingtone() {
        if (ringtonePlayer != null) {
            ringtonePlayer.release();
        }
        ringtonePlayer = null;
    }

    /**
     * Below API 23 the CALL_PHONE permission is granted at install, so the call starts at once.
     * From API 23 it is asked for at runtime with request code 464 and this method returns. On a
     * grant, onRequestPermissionsResult calls it again with the same callNumber.
     */
    private void dialCallNumber() {
        Intent callIntent = null;
        if (Build.VERSION.SDK_INT < 23) {
            callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callNumber));
            startActivity(callIntent);
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 464);
                return;
            }
            callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callNumber));
            startActivity(callIntent);
        }
    }

    // Re-reads the order before acting so a stale screen cannot change its state
    private void confirmOrderAndStart() {
        DriverUtils.showProgressDialog(this);
        DriverUtils.getFirestore()
                .collection("Order")
                .document(order.getId())
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (DriverUtils.isValidSnapshot(documentSnapshot)) {
                            Order latestOrder = documentSnapshot.toObject(Order.class);
                            if (DriverUtils.isOrderComplete(latestOrder)) {
                                latestOrder.setId(order.getId());
                                order = latestOrder;
                                // A level other than "shipping" closes the screen. An order now
                                // assigned to another captain closes it with an error. Only the
                                // assigned captain reaches the action dialog, which dismisses the
                                // progress dialog itself.
                                if (!order.getLevel().equals("shipping")) {
                                    DriverUtils.dismissSecondaryDialog();
                                    finish();
                                    DriverUtils.postToastResource(R.string.this_order_not_shipping, TrackingAV.this);
                                    return;
                                }
                                if (order.getDriverId().equals(DriverUtils.getCurrentUserId())) {
                                    showOrderActionDialog();
                                    return;
                                }
                                DriverUtils.dismissSecondaryDialog();
                                finish();
                                DriverUtils.postToastResource(R.string.error_data, TrackingAV.this);
                                return;
                            }
                        }
                        // Reached when the document is missing or does not parse into a complete
                        // order.
                        DriverUtils.dismissSecondaryDialog();
                        finish();
                        DriverUtils.postToastResource(R.string.missid_info, TrackingAV.this);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        DriverUtils.dismissSecondaryDialog();
                        DriverUtils.postToastResource(R.string.onFailure, TrackingAV.this);
                    }
                });
    }

    private void clearOrderSession() {
        DriverUtils.noOp();
    }

    /**
     * Status "0" opens the OrderProcessor dialog and acts on the actionType it reports. Status "1"
     * hands delivery to CaptainDelivery with the store, branch and restaurant details. Any other
     * status closes the screen with an error.
     */
    private void showOrderActionDialog() {
        DriverUtils.dismissSecondaryDialog();
        if (order.getStatus().equals("0")) {
            OrderProcessor dialog = new OrderProcessor(order, this, new OrderCallback() {
                @Override
                public void onStatusChanged(int actionType) {
                    if (actionType == 2) {
                        // For orders with yala type "1" pickup starts at once. Other orders first
                        // go through ShippingOrderPicker, whose completion starts pickup.
                        if (!TextUtils.isEmpty(order.getYalaType()) && order.getYalaType().equals("1")) {
                            startPickup();
                            return;
                        }
                        ShippingOrderPicker shippingDialog = new ShippingOrderPicker(
                                order,
                                TrackingAV.this,
                                new CompletionListener() {
                                    @Override
                                    public void onComplete() {
                                        startPickup();
                                    }
                                }
                        );
                        shippingDialog.refresh();
                    } else if (actionType == 3) {
                        // actionType 3 also loads the customer phone, then runs the same steps as
                        // startPickup.
                        callCustomerFromTask();
                        loadBuyerRegion();
                        new PickupFlow(order.getStoreId(), DriverUtils.toLatLng(order.getStoreLatLng()), TrackingAV.this).start();
                    }
                }
            });
            dialog.loadExtraData();
        } else if (order.getStatus().equals("1")) {
            CaptainDelivery shippedDialog = new CaptainDelivery(
                    order.getDriverId(),
                    order.getStoreId(),
                    order.getBranchId(),
                    restaurant.getName(),
                    restaurant.getPhone(),
                    progressLayout,
                    this
            );
            shippedDialog.start();
        } else {
            finish();
            DriverUtils.postToastResource(R.string.error_data, this);
        }
    }

    /**
     * Re-reads the order for its buyer region id instead of using the held copy, then shows the
     * name from BuyerRegion/<id> in the header. A missing id or name leaves the row hidden without
     * a message.
     */
    private void loadBuyerRegion() {
        DriverUtils.getFirestore()
                .collection("Order")
                .document(order.getId())
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (DriverUtils.isValidSnapshot(documentSnapshot)) {
                            Order orderBuyer = documentSnapshot.toObject(Order.class);
                            if (orderBuyer != null && !TextUtils.isEmpty(orderBuyer.getBuyerRegionId())) {
                                DriverUtils.getRealtimeDatabase()
                                        .child("BuyerRegion")
                                        .child(orderBuyer.getBuyerRegionId())
                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {
                                                DriverUtils.postToastResource(R.string.onFailure, TrackingAV.this);
                                            }

                                            @Override
                                            public void onDataChange(DataSnapshot snapshot) {
                                                if (DriverUtils.hasDatabaseValue(snapshot)) {
                                                    BuyerRegion region = snapshot.getValue(BuyerRegion.class);
                                                    if (region != null && !TextUtils.isEmpty(region.getName())) {
                                                        buyerRegionLayout.setVisibility(View.VISIBLE);
                                                        buyerRegionText.setText(region.getName());
                                                    }
                                                }
                                            }
                                        });
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        DriverUtils.postToastResource(R.string.onFailure, TrackingAV.this);
                    }
                });
    }

    /**
     * Listens to the "l" child of the captain's entry in the location collection, the node where
     * GeoFire keeps a key's [lat, lng]. onMapReady calls it once, and later resumes add the same
     * listener again through attachLocationListener.
     */
    private void startLocationTracking() {
        driverLocationRef = DriverUtils.getRealtimeDatabase()
                .child(DriverUtils.getLocationCollection())
                .child(DriverUtils.getCurrentUserId())
                .child("l");
        driverLocationRef.addValueEventListener(driverLocationListener);
    }

    /**
     * Final step of loading. The views are bound first because the later calls write to them, and
     * the content is shown only after every header, footer and marker step has started.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        if (map == null) {
            finish();
            return;
        }
        setupMapStyle();
        bindHeaderAndFooterViews();
        setAppHeaderTitle();
        new AppSession(this, map, progressLayout).start();
        showRestaurantMarker();
        setupKitchenOrRestaurant();
        callCustomerFromTask();
        loadTaskDeliveryRoute();
        loadBuyerRegion();
        showTaskDetails();
        new CancelRequestHandler(this, order).showCancelButton();
        setSubmitButtonText();
        setMarkerIconByStatus();
        setupFooterButtons();
        loadShippingOrderCount();
        startLocationTracking();
        initLocationHelper();
        showDistanceAndPriceHeader();
        showOrderAYalaB();
        startNearbyDriverQuery();
        showCustomerNameHeader();
        progressLayout.showContent();
    }

    /**
     * Back goes to the order-level screen instead of the default back action. It does nothing
     * while the ring screen is visible, so the captain has to answer with the deliver button.
     */
    @Override
    public void onBackPressed() {
        if (ringViewRoot != null && ringViewRoot.getVisibility() != View.VISIBLE) {
            ScreenLauncher.startOrderLevel(this, true);
        }
    }

    /**
     * Wakes and unlocks the screen before anything else, so a ringing order can appear over the
     * lock screen. A captain who is not logged in goes to relogin before the launcher is
     * registered or anything loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        acquireWakeLock();
        DriverUtils.setTransparentStatusBar(getWindow());
        setContentView(R.layout.av_tracking);
        DriverUtils.setLightStatusBar(getWindow());
        showOverLockscreen();
        if (!DriverUtils.isDriverLoggedIn()) {
            DriverUtils.relogin(this);
            return;
        }
        if (getIntent() == null) {
            finish();
            return;
        }
        registerAddressPickerLauncher();
        initViewsAndRing();
    }

    /**
     * Stops the ringtone and releases the wake lock early if the ten-minute timeout has not
     * already done so.
     */
    @Override
    protected void onDestroy() {
        stopRingtone();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    /**
     * Undoes what onResume set up, so no broadcasts, position updates or geo events arrive while
     * the screen is in the background. Stopping the ringtone here silences the ring screen as soon
     * as it is left.
     */
    @Override
    protected void onPause() {
        stopRingtone();
        super.onPause();
        unregisterCanceledReceiver();
        unregisterAdminCompletedReceiver();
        detachLocationListener();
        if (shipmentPickedReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(shipmentPickedReceiver);
        }
        shipmentPickedReceiver = null;
        if (convertOrderReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(convertOrderReceiver);
        }
        convertOrderReceiver = null;
        if (newTaskReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(newTaskReceiver);
        }
        newTaskReceiver = null;
        if (addOrderReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(addOrderReceiver);
        }
        addOrderReceiver = null;
        stopNearbyDriverQuery();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 464 runs the pending call to callNumber again. Code 8356 asks locationHelper to
        // dial if it exists.
        if (requestCode == 464) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialCallNumber();
            } else {
                DriverUtils.postToastResource(R.string.no_permissions_granted, this);
            }
        } else if (requestCode == 8356) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (locationHelper != null) {
                    locationHelper.dialPhone();
                }
            } else {
                DriverUtils.postToastResource(R.string.no_permissions_granted, this);
            }
        }
    }

    /**
     * Also runs on first launch, before the order has loaded. Attaching the location listener and
     * the nearby query then does nothing while their fields are null, and onMapReady starts them
     * itself.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!DriverUtils.isDriverLoggedIn()) {
            DriverUtils.relogin(this);
            return;
        }
        DriverUtils.startTripReminder(this);
        AppUpdateChecker.checkAppVersion(this);
        new SignInFlow(this, false).checkSignOut();
        registerCanceledReceiver();
        registerAdminCompletedReceiver();
        attachLocationListener();
        shipmentPickedReceiver = new ShipmentPickedReceiver();
        IntentFilter shipmentFilter = new IntentFilter("shipment_picked");
        LocalBroadcastManager.getInstance(this).registerReceiver(shipmentPickedReceiver, shipmentFilter);
        convertOrderReceiver = new ConvertOrderReceiver();
        IntentFilter convertOrderFilter = new IntentFilter("convert_order");
        LocalBroadcastManager.getInstance(this).registerReceiver(convertOrderReceiver, convertOrderFilter);
        newTaskReceiver = new NewTaskReceiver();
        IntentFilter taskFilter = new IntentFilter("new_task");
        LocalBroadcastManager.getInstance(this).registerReceiver(newTaskReceiver, taskFilter);
        addOrderReceiver = new AddOrderReceiver();
        IntentFilter addOrderFilter = new IntentFilter("add_order");
        LocalBroadcastManager.getInstance(this).registerReceiver(addOrderReceiver, addOrderFilter);
        // Attaching the nearby query again re-evaluates the edit button after the captain returns
        // to the screen.
        listenForNearbyDrivers();
    }

    @Override
    protected void onStop() {
        stopRingtone();
        super.onStop();
    }

    /**
     * Each receiver in this class restarts the activity when its broadcast arrives, so the screen
     * reloads the order from the start.
     */
    public class CanceledReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DriverUtils.restartActivity(TrackingAV.this);
        }
    }

    public class AdminCompletedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DriverUtils.restartActivity(TrackingAV.this);
        }
    }

    public class ShipmentPickedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DriverUtils.restartActivity(TrackingAV.this);
        }
    }

    public class ConvertOrderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DriverUtils.restartActivity(TrackingAV.this);
        }
    }

    public class NewTaskReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DriverUtils.restartActivity(TrackingAV.this);
        }
    }

    public class AddOrderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DriverUtils.restartActivity(TrackingAV.this);
        }
    }
}

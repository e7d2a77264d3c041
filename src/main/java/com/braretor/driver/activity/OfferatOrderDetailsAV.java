/*
 * Shows the details of one order to a signed-in user, identified by the "offeratOrderID" intent
 * extra. onCreate checks the extra and the sign-in, then checkInternet either shows a retry error
 * or calls runOnline, which binds the views, attaches click handlers and starts loadTask. When the
 * lookup returns exactly one order, it is stored in mTask. showInfo then fills the text views, the
 * status steps and an OfferatOrderSummaryHP summary, and initMap requests the map, whose
 * onMapReady callback places markers from the same mTask. onResume repeats the sign-in check and
 * runs the version and sign-out queries.
 */
package com.braretor.driver.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.CartItem;
import com.braretor.driver.fbmodel.OfferatOrder;
import com.braretor.driver.fragment.OfferatOrderSummaryHP;
import com.braretor.driver.global.Mtd;
import com.braretor.driver.utils.AppVersionHelper;
import com.braretor.driver.utils.Auth;
import com.braretor.driver.utils.AvLauncher;
import com.braretor.driver.utils.MoneyHP;
import com.braretor.driver.utils.SignOut;
import com.braretor.driver.utils.TimeHP;
import com.vlonjatg.progressactivity.ProgressFrameLayout;

import java.util.List;

public class OfferatOrderDetailsAV extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * These views are bound in initUI and stay null until runOnline calls it, so showInfo and
     * showLevel depend on that call having happened first.
     */
    private TextView mTxtLevelPlaced,
            mTxtOrderItems,mTxtStatus, mTxtLevelPreparing, mTxtLevelDelivering, mTxtDelvieryAddress, mTxtDelvieryPhone, mTxtDeliveryName, mTxtOrderId, mTxtDatePlaced, mTxtRestaurantName;

    private ImageView mImgRestaurant;

    private LinearLayout mLinStatus;

    /**
     * Read from the intent in onCreate and known to be non-empty past its check; loadTask passes
     * it to getSingle as the lookup key.
     */
    private String mOfOrderId;

    private String mDriverPhone;

    private ImageView mImgBack;

    /**
     * Reset to null at the start of each loadTask and set only when the lookup returns exactly one
     * order; showInfo, onMapReady and the order-id click handler all read it.
     */
    private OfferatOrder mTask = null;

    private GoogleMap mMap;
    private SupportMapFragment mFrgMap;

    /**
     * Switches between the error, loading, empty and content states; it is looked up in
     * checkInternet before any other use.
     */
    private ProgressFrameLayout mRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_offerat_order_details);

        Mtd.changeStatusBarColor(R.color.grey100, true, this);

        // Without a launching intent there is no extra to read, so the screen closes at once.
        if (getIntent() == null) {
            finish();
            return;
        }

        mOfOrderId = getIntent().getStringExtra("offeratOrderID");
        // TextUtils.isEmpty treats a missing extra (null) and an empty string alike, and both
        // close the screen after a toast.
        if (TextUtils.isEmpty(mOfOrderId)) {
            Mtd.toast(R.string.missid_info, this);
            finish();
            return;
        }

        // When signed out, the login screen is launched but this activity is not finished; nothing
        // is loaded.
        if (!Auth.isSignedIn()) {
            AvLauncher.launchLoginAV(getApplicationContext());
            return;
        }
        checkInternet();
    }

    private void checkInternet() {
        mRoot = findViewById(R.id.avTrackOrder_pFrm_root);
        // While offline, the error state's retry button calls this method again, so the user can
        // retry as often as needed until a connection is found.
        if (!Mtd.isConnected(this)) {
            mRoot.showError(R.drawable.no_wifi_color_512px,
                    getString(R.string.no_connection_to_internet), getString(R.string.check_your_internet_connection),
                    getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkInternet();
                        }
                    });
            return;
        }
        runOnline();
    }

    private void runOnline() {
        // initUI has to run before loadTask, because the lookup callback writes into the views it
        // binds; listenUI needs those views too.
        mRoot.showLoading();
        initUI();
        listenUI();
        loadTask();
    }

    private void loadTask() {
        mTask = null;
        OfferatOrder.Database.getSingle(mOfOrderId, new OfferatOrder.Listener() {
            @Override
            public void onListenOrders(List<OfferatOrder> mOrdersList) {
                // No match and more than one match are both treated as missing. For example, an
                // empty list shows the empty state and leaves mTask null, and the map is never
                // requested.
                if (mOrdersList.size() != 1) {
                    Mtd.toast(R.string.missid_info, getApplicationContext());
                    mRoot.showEmpty(R.drawable.alert_color_512px, getString(R.string.missid_info), null);
                    return;
                }
                mTask = mOrdersList.get(0);
                showInfo();
                // The map is requested only after mTask is set, so onMapReady can read the order
                // when it fires.
                initMap();
            }
        });
    }

    private void initMap() {
        mFrgMap = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.avTrackOrder_fragment_map);
        // getMapAsync later calls onMapReady on this activity with the map instance.
        mFrgMap.getMapAsync(OfferatOrderDetailsAV.this);
    }

    private void showInfo() {
        // The content state comes first, so the loading view is replaced before the fields are
        // filled.
        mRoot.showContent();
        // Without an order, placeholder dashes are shown for the phone and the name.
        mTxtDelvieryPhone.setText(mTask != null ? mTask.getCustomerPhone() : "----");
        mTxtDeliveryName.setText(mTask != null ? mTask.getCustomerName() : "----");
        if (mTask != null && mTask.getDeliveryAddress() != null) {
            // The typed address is preferred, and the auto address is used when that is null or
            // empty; with no delivery address the view keeps its layout text.
            mTxtDelvieryAddress.setText(!TextUtils.isEmpty(mTask.getDeliveryAddress().getAddress()) ? mTask.getDeliveryAddress().getAddress() : mTask.getDeliveryAddress().getAutoAddress());
        }
        handleLevel();
        showOrderItems();
        // "0000" stands in for the order number when there is no order.
        mTxtOrderId.setText(mTask != null ? mTask.getNumId() : "0000");
        if (mTask != null && mTask.getDatePlaced() != null)
            mTxtDatePlaced.setText(TimeHP.fullDateFromMillis(mTask.getDatePlaced().getTime()));

        showRestaurantName();
        // Each value is passed to the summary only when it is non-null, so the setter is skipped
        // for a missing field. Money strings go through MoneyHP.strToStr first.
        OfferatOrderSummaryHP orderSummaryHP = new OfferatOrderSummaryHP();

        if (mTask != null && mTask.getOrderSum() != null)
            orderSummaryHP.setOrderSum(MoneyHP.strToStr(mTask.getOrderSum()));

        if (mTask != null && mTask.getDeliveryFee() != null)
            orderSummaryHP.setDeliveryFees(MoneyHP.strToStr(mTask.getDeliveryFee()));

        if (mTask != null && mTask.getSubTotal() != null)
            orderSummaryHP.setSubTotal(MoneyHP.strToStr(mTask.getSubTotal()));


            if (mTask != null && mTask.getSubTotal() != null)
            orderSummaryHP.setSubTotal(MoneyHP.strToStr(mTask.getSubTotal()));

        if (mTask != null && mTask.getAppliedOffers() != null)
            orderSummaryHP.setAppliedOffers(mTask.getAppliedOffers());

        if (mTask != null && mTask.getTotal() != null)
            orderSummaryHP.setTotalWithDiscount(MoneyHP.strToStr(mTask.getTotal()));

        if (mTask != null && mTask.getItems() != null)
            orderSummaryHP.setItems(mTask.getItems());



        if (mTask != null && mTask.getRestaurantPayment()!= null)
            orderSummaryHP.setRestaurantPayment(MoneyHP.strToStr(mTask.getRestaurantPayment()));

        if (mTask != null && mTask.getDriverPayment()!= null)
            orderSummaryHP.setDriverPayment(MoneyHP.strToStr(mTask.getDriverPayment()));





        // The summary gets the activity before initUI, and showDetails renders the values set
        // above, so this order of calls is required.
        orderSummaryHP.setActivity(this);
        orderSummaryHP.initUI();
        orderSummaryHP.showDetails();
    }

    private void showRestaurantName() {
        if (mTask != null) {
            // Glide loads the restaurant image asynchronously into the view.
            Glide.with(this)
                    .load(mTask.getRestaurantImage())
                    .into(mImgRestaurant);
            // The name object is localized using the application context.
            mTxtRestaurantName.setText(mTask.getRestaurantName().localized(getApplicationContext()));
        }
    }

    private void showOrderItems() {
        // showOrderItems is only reached from showInfo after a successful load, so mTask is set;
        // an order with no stored item list shows no items.
        List<CartItem> items = mTask.getItems();
        if (items == null || items.isEmpty()) {
            return;
        }
        // Each item becomes a block of lines, each one a fixed symbol, " : " and the value, with
        // empty fields skipped and a row of asterisks after every item. For example, name "Tea",
        // price "5" and amount "0" with no description give two lines plus the separator.
        StringBuilder offerItemData = new StringBuilder();
        for (CartItem item: items
             ) {
            if(!TextUtils.isEmpty(item.getName())){
                offerItemData.append("\uD83D\uDED2").append(" : ").append(item.getName()).append("\n");
            }
            if (!TextUtils.isEmpty(item.getPrice())){
                offerItemData.append("\uD83D\uDCB0").append(" : ").append(item.getPrice()).append("\n");
            }
            // An amount of "0" is left out in the same way as an empty one.
            if(!TextUtils.isEmpty(item.getAmount()) && !TextUtils.equals(item.getAmount(), "0") && !TextUtils.equals(item.getAmount(), "")){
                offerItemData.append("\uD83D\uDCE6").append(" : ").append(item.getAmount()).append("\n");
            }
            if (!TextUtils.isEmpty(item.getDesc())){
                offerItemData.append("\uD83D\uDCDD").append(" : ").append(item.getDesc()).append("\n");
            }
            offerItemData.append("********************").append("\n");

        }
        updateOfferItemData(offerItemData);


    }

    private void updateOfferItemData(StringBuilder offerItemData) {
        mTxtOrderItems.setText(offerItemData.toString());
    }

    private void handleLevel() {
        // "placed" is the default when no order is loaded. A status outside the five cases matches
        // nothing and leaves the step views as they are.
        String status = "placed";
        if (mTask != null)
            status = mTask.getStatus();

        switch (status) {
            case "delivering":
                showLevel(true, true, true, true, false, false);
                break;
            case "placed":
                showLevel(true, false, false, false, false, false);
                break;
            case "canceled":
                showLevel(false, false, false, false, false, true);
                break;
            case "received":
                showLevel(true, true, true, true, true, false);
                break;
            case "preparing":
                showLevel(true, true, false, false, false, false);
                break;
        }
    }

    /**
     * Each step view is either lit (accent text and icon, order_status_on background) or dimmed
     * (black, order_status_off). The received and canceled flags act only when true: they hide the
     * step row and set the status text.
     */
    private void showLevel(boolean placed_level, boolean preparing_level, boolean delivering_level, boolean delivered_level, boolean received, boolean canceled) {
        if (placed_level) {
            mTxtLevelPlaced.setTextColor(ContextCompat.getColor(this, R.color.offeratAccent));
            mTxtLevelPlaced.setBackgroundResource(R.drawable.order_status_on);
            Mtd.setTextViewDrawableColor(mTxtLevelPlaced, R.color.offeratAccent);
        } else {
            Mtd.setTextViewDrawableColor(mTxtLevelPlaced, R.color.black);
            mTxtLevelPlaced.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTxtLevelPlaced.setBackgroundResource(R.drawable.order_status_off);
        }
        if (preparing_level) {
            mTxtLevelPreparing.setTextColor(ContextCompat.getColor(this, R.color.offeratAccent));
            mTxtLevelPreparing.setBackgroundResource(R.drawable.order_status_on);
            Mtd.setTextViewDrawableColor(mTxtLevelPreparing, R.color.offeratAccent);
        } else {
            Mtd.setTextViewDrawableColor(mTxtLevelPreparing, R.color.black);
            mTxtLevelPreparing.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTxtLevelPreparing.setBackgroundResource(R.drawable.order_status_off);

        }

        // Either flag lights the single delivering step; "received" passes both as true.
        if (delivered_level || delivering_level) {
            mTxtLevelDelivering.setTextColor(ContextCompat.getColor(this, R.color.offeratAccent));
            mTxtLevelDelivering.setBackgroundResource(R.drawable.order_status_on);
            Mtd.setTextViewDrawableColor(mTxtLevelDelivering, R.color.offeratAccent);
        } else {
            Mtd.setTextViewDrawableColor(mTxtLevelDelivering, R.color.black);
            mTxtLevelDelivering.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTxtLevelDelivering.setBackgroundResource(R.drawable.order_status_off);
        }

        if (received) {
            mLinStatus.setVisibility(View.GONE);
            mTxtStatus.setText(R.string.received_done);
        }

        if (canceled) {
            mLinStatus.setVisibility(View.GONE);
            // Canceled is the only case that recolors the status text, to red.
            mTxtStatus.setTextColor(ContextCompat.getColor(this, R.color.red));
            mTxtStatus.setText(R.string.canceled);
        }


    }


    /**
     * Binds every view that the rest of the screen writes to; each id has to exist in
     * av_offerat_order_details.
     */
    private void initUI() {
        mTxtDelvieryAddress = findViewById(R.id.avTrackOrder_txt_address);
        mTxtDelvieryPhone = findViewById(R.id.avTrackOrder_txt_phone);
        mTxtDeliveryName = findViewById(R.id.avTrackOrder_txt_name);
        mImgRestaurant = findViewById(R.id.avTrackOrder_img_restaurant);
        mLinStatus = findViewById(R.id.avTrackOrder_lin_status);
        mImgBack = findViewById(R.id.avTrackOrder_img_back);
        mTxtStatus = findViewById(R.id.avTrackOrder_txt_status);
        mTxtLevelPlaced = findViewById(R.id.avTrackOrder_txt_levelPlaced);
        mTxtLevelPreparing = findViewById(R.id.avTrackOrder_txt_levelPreparing);
        mTxtLevelDelivering = findViewById(R.id.avTrackOrder_txt_levelDelivering);
        mTxtOrderId = findViewById(R.id.avTrackOrder_txt_orderId);
        mTxtDatePlaced = findViewById(R.id.avTrackOrder_txt_datePlaced);
        mTxtRestaurantName = findViewById(R.id.avTrackOrder_txt_restaurantName);
        mTxtOrderItems = findViewById(R.id.txtOrderItems);
    }

    private void listenUI() {
        mTxtOrderId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mTask is read when the click happens, not when the handler is attached.
                Mtd.copyText(mTask.getNumId(), getApplicationContext());
            }
        });
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sign-in check is repeated on each resume, for example after returning from the login
        // screen.
        if (!Auth.isSignedIn()) {
            AvLauncher.launchLoginAV(getApplicationContext());
            return;
        }
        AppVersionHelper.checkVersion(OfferatOrderDetailsAV.this);
        // SignOut is created with false and queried on each resume while signed in.
        new SignOut(this, false).query();
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A null map leaves mMap unset and adds no markers.
        if (googleMap == null)
            return;
        mMap = googleMap;
        // The built-in location, zoom and toolbar buttons are turned off.
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        if (mTask != null) {
            // The customer marker is red and the restaurant marker is blue; each is added
            // independently when its point is present.
            if (mTask.getDeliveryAddress() != null && mTask.getDeliveryAddress().getLatLng() != null)
                mMap.addMarker(new MarkerOptions().position(Mtd.cmToLatLng(mTask.getDeliveryAddress().getLatLng())).title(getString(R.string.customer_location)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
            if (mTask.getRestaurantLatLng() != null)
                mMap.addMarker(new MarkerOptions().position(Mtd.cmToLatLng(mTask.getRestaurantLatLng())).title(getString(R.string.restaurant_location)).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE)));
            // The bounds need both points, so the camera stays put when either one is missing.
            if (mTask.getDeliveryAddress() != null && mTask.getDeliveryAddress().getLatLng() != null && mTask.getRestaurantLatLng() != null) {
                LatLngBounds bounds = new LatLngBounds.Builder().include(Mtd.cmToLatLng(mTask.getDeliveryAddress().getLatLng())).include(Mtd.cmToLatLng(mTask.getRestaurantLatLng())).build();
                // 130 pixels of padding keep both markers inside the view's edges once the camera
                // fits the bounds.
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 130));
            }
        }
    }
}

/*
 * Fills the order summary part of an activity's screen: the item list, order and delivery prices,
 * subtotal, applied offers with the discounted total, and a payments row split into restaurant,
 * driver and customer amounts. The full constructor stores the values, binds the views with initUI
 * and renders them with showDetails, in that order. Setters only change stored values, and nothing
 * is redrawn until showDetails is called again. Amounts are kept as strings and are shown as
 * given, suffixed with a currency label, or passed through MoneyHP.strToStr; none are computed
 * here.
 */
package com.braretor.driver.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braretor.driver.R;
import com.braretor.driver.adapter.AppliedOffersAP;
import com.braretor.driver.adapter.PickDetailsAdapter;
import com.braretor.driver.fbmodel.AppliedOffer;
import com.braretor.driver.fbmodel.CartItem;
import com.braretor.driver.fbmodel.OldCartItem;
import com.braretor.driver.utils.MoneyHP;

import java.util.ArrayList;
import java.util.List;

public class OfferatOrderSummaryHP {

    private String restaurantPayment,driverPayment;
    private String orderSum,deliveryFees,subTotal,totalWithDiscount;
    private Activity act;
    /**
     * Owned list of cart items. setItems and the constructor replace its contents rather than the
     * reference, so the adapter receives this list, and getItems exposes it for direct edits.
     */
    private final List<CartItem> items = new ArrayList<>();
    private List<AppliedOffer> appliedOffers;

    private TextView mTxtRestaurantPayment,mTxtCustomerPayment,mTxtDriverPayment;
    private TextView mTxtPriceOrder,mTxtPriceDelivery,mTxtSubTotal,mTxtTotalWithDiscount;
    private RecyclerView mRecycler;
    private RecyclerView mRecyclerOffers;
    private LinearLayout mLinPayments,mLinDiscount;
    private AppliedOffersAP mAdapterAppliedOffers;

    /**
     * Leaves every field null and binds no views; setActivity and the setters must be called, then
     * initUI before showDetails.
     */
    public OfferatOrderSummaryHP() {

    }

    /**
     * oldItems is accepted but not stored or shown.
     */
    public OfferatOrderSummaryHP(String orderSum, String deliveryFees, String subTotal, List<AppliedOffer> appliedOffers,
                                 String totalWithDiscount, List<CartItem> items, List<OldCartItem> oldItems,
                                 String restaurantPayment, String driverPayment, Activity activity) {
        this.act = activity;
        this.restaurantPayment = restaurantPayment;
        this.driverPayment = driverPayment;
        this.orderSum = orderSum;
        this.deliveryFees = deliveryFees;
        this.subTotal = subTotal;
        this.appliedOffers = appliedOffers;
        this.totalWithDiscount = totalWithDiscount;

        // Copies the caller's list, so later changes to that list are not seen here; items must
        // not be null, or addAll throws NullPointerException.
        this.items.clear();
        this.items.addAll(items);
        // initUI must run first because showDetails writes to the views it looks up.
        initUI();
        showDetails();
    }

    public void setRestaurantPayment(String restaurantPayment) {
        this.restaurantPayment = restaurantPayment;
    }

    public String getRestaurantPayment() {
        return restaurantPayment;
    }

    public void setDriverPayment(String driverPayment) {
        this.driverPayment = driverPayment;
    }

    public String getDriverPayment() {
        return driverPayment;
    }

    public List<CartItem> getItems() {
        return items;
    }

    public void setItems(List<CartItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void setActivity(Activity activity) {
        this.act = activity;
    }

    public Activity getActivity() {
        return act;
    }

    public String getOrderSum() {
        return orderSum;
    }

    public void setOrderSum(String orderSum) {
        this.orderSum = orderSum;
    }

    public String getDeliveryFees() {
        return deliveryFees;
    }

    public void setDeliveryFees(String deliveryFees) {
        this.deliveryFees = deliveryFees;
    }

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public void setAppliedOffers(List<AppliedOffer> appliedOffers) {
        this.appliedOffers = appliedOffers;
    }

    public List<AppliedOffer> getAppliedOffers() {
        return appliedOffers;
    }

    public String getTotalWithDiscount() {
        return totalWithDiscount;
    }

    public void setTotalWithDiscount(String totalWithDiscount) {
        this.totalWithDiscount = totalWithDiscount;
    }

    /**
     * Looks up views by id in the activity, so the activity's content view must already contain
     * this layout; a missing recycler or discount view makes the following calls throw. The
     * discount block starts hidden, and both recyclers get vertical linear layouts.
     */
    public void initUI() {

        mLinPayments = act.findViewById(R.id.avTrackOrder_lin_payments);
        mTxtRestaurantPayment = act.findViewById(R.id.avTrackOrder_txt_restaurantPayment);
        mTxtCustomerPayment = act.findViewById(R.id.avTrackOrder_txt_customerPayment);
        mTxtDriverPayment = act.findViewById(R.id.avTrackOrder_txt_driverPayment);

        mTxtPriceOrder = act.findViewById(R.id.ltOfferatOrderSummary_txt_priceOrder);
        mTxtPriceDelivery = act.findViewById(R.id.ltOfferatOrderSummary_txt_priceDelivery);
        mTxtSubTotal = act.findViewById(R.id.ltOfferatOrderSummary_txt_subTotal);

        mRecycler = act.findViewById(R.id.ltOfferatOrderSummary_recycler_items);
        mRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(act);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecycler.setLayoutManager(layoutManager);

        mLinDiscount = act.findViewById(R.id.ltOfferatOrderSummary_lin_discount);
        mLinDiscount.setVisibility(View.GONE);
        mRecyclerOffers = act.findViewById(R.id.ltOfferatOrderSummary_recycler_offers);
        mRecyclerOffers.setHasFixedSize(true);
        LinearLayoutManager layoutManagerOffers = new LinearLayoutManager(act);
        layoutManagerOffers.setOrientation(RecyclerView.VERTICAL);
        mRecyclerOffers.setLayoutManager(layoutManagerOffers);
        mTxtTotalWithDiscount = act.findViewById(R.id.ltOfferatOrderSummary_txt_totalWithDiscount);
    }

    public void showDetails() {

        mTxtPriceOrder.setText(orderSum);
        mTxtPriceDelivery.setText(deliveryFees);
        // Only the subtotal is formatted with MoneyHP.strToStr; orderSum and deliveryFees are
        // shown as given.
        mTxtSubTotal.setText(MoneyHP.strToStr(subTotal) + " "+act.getString(R.string.jod));

        // The discount block, hidden by initUI, is shown only when at least one offer exists; a
        // null or empty list leaves the discounted-total text unset.
        if (appliedOffers != null && !appliedOffers.isEmpty()) {
            mLinDiscount.setVisibility(View.VISIBLE);
            mAdapterAppliedOffers = new AppliedOffersAP(appliedOffers,act);
            mRecyclerOffers.setAdapter(mAdapterAppliedOffers);
            mTxtTotalWithDiscount.setText(MoneyHP.strToStr(totalWithDiscount) + " "+act.getString(R.string.jod));
        }

        if (items != null) {
            PickDetailsAdapter pickDetailsAdapter = new PickDetailsAdapter(items, act);
            mRecycler.setAdapter(pickDetailsAdapter);
        }

        // The payments row needs all three values. With restaurantPayment "5", driverPayment "2"
        // and totalWithDiscount "" or null, TextUtils.isEmpty is true and the row is hidden. With
        // "5", "2" and "9" it shows 5, 2 and 9, each followed by the jd label.
        if (TextUtils.isEmpty(restaurantPayment) || TextUtils.isEmpty(driverPayment) || TextUtils.isEmpty(totalWithDiscount)) {
            mLinPayments.setVisibility(View.GONE);
        } else {
            mLinPayments.setVisibility(View.VISIBLE);
            mTxtRestaurantPayment.setText(restaurantPayment + " " + act.getString(R.string.jd));
            mTxtDriverPayment.setText(driverPayment + " " + act.getString(R.string.jd));
            // The customer's amount is the discounted total printed unformatted, unlike the
            // MoneyHP-formatted copy in the discount block.
            mTxtCustomerPayment.setText(totalWithDiscount + " " + act.getString(R.string.jd));
        }
    }

}

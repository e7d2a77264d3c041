/*
 * Describes one order task: the picked items keyed by String, the restaurant, customer, area and
 * branch, the delivery position, prices and payment shares as text, and a timestamp for each
 * stage. It is a plain record with public fields, an empty and a full constructor, and a getter
 * and setter per field that each touch a single field, so no totals, shares or stage order are
 * computed or checked here. The placement date is the one value Firestore can fill in itself when
 * the record is written.
 */
package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

import com.google.firebase.firestore.ServerTimestamp;

import java.util.Date;
import java.util.Map;

@Keep
public class Task {
    /**
     * Picks are keyed by String; the map can be null or empty, and iteration order depends on the
     * Map implementation supplied.
     */
    public Map<String, Pick> picks;
    public String restaurant;
    public String customer;
    public String id;
    /**
     * priceOrder, priceDelivery and the four pay and profit fields are Strings with no link
     * between them here; for example appProfit is not derived from appPay or priceOrder, so each
     * must be set and parsed on its own.
     */
    public String priceOrder;
    public String priceDelivery;
    public String level;
    public String area;
    public String branch;
    public String restaurantPay;
    public String captainPay;
    public String appPay;
    public String appProfit;
    public CmLatLng deliveryLatLng;
    @ServerTimestamp
    public Date datePlaced;
    /**
     * The other stage dates carry no annotation and are written exactly as set, null included;
     * nothing here requires datePickup to follow datePrepare or rules out both dateDelivery and
     * dateCanceled being set.
     */
    public Date datePrepare;
    public Date datePickup;
    public Date dateDelivery;
    public Date dateReceived;
    public Date dateCanceled;
    /**
     * extraRate is text like the prices, and numericOrderId is held as a String, so a value such
     * as 007 keeps its leading zeros.
     */
    public String extraRate;
    public String numericOrderId;

    /**
     * Leaves datePlaced null, which is the state the server timestamp needs on first write.
     */
    public Task() {
    }

    /**
     * Parameters follow the field order, but most are Strings, so two swapped arguments still
     * compile and land in the wrong fields; pass null for datePlaced to keep the server stamp.
     */
    public Task(Map<String, Pick> picks, String restaurant, String customer, String id, String priceOrder, String priceDelivery, String level, String area, String branch, String restaurantPay, String captainPay, String appPay, String appProfit, CmLatLng deliveryLatLng, Date datePlaced, Date datePrepare, Date datePickup, Date dateDelivery, Date dateReceived, Date dateCanceled, String extraRate, String numericOrderId) {
        this.picks = picks;
        this.restaurant = restaurant;
        this.customer = customer;
        this.id = id;
        this.priceOrder = priceOrder;
        this.priceDelivery = priceDelivery;
        this.level = level;
        this.area = area;
        this.branch = branch;
        this.restaurantPay = restaurantPay;
        this.captainPay = captainPay;
        this.appPay = appPay;
        this.appProfit = appProfit;
        this.deliveryLatLng = deliveryLatLng;
        this.datePlaced = datePlaced;
        this.datePrepare = datePrepare;
        this.datePickup = datePickup;
        this.dateDelivery = dateDelivery;
        this.dateReceived = dateReceived;
        this.dateCanceled = dateCanceled;
        this.extraRate = extraRate;
        this.numericOrderId = numericOrderId;
    }

    public String getAppPay() {
        return appPay;
    }

    public String getAppProfit() {
        return appProfit;
    }

    public String getArea() {
        return area;
    }

    public String getBranch() {
        return branch;
    }

    public String getCaptainPay() {
        return captainPay;
    }

    public String getCustomer() {
        return customer;
    }

    public Date getDateCanceled() {
        return dateCanceled;
    }

    public Date getDateDelivery() {
        return dateDelivery;
    }

    public Date getDatePickup() {
        return datePickup;
    }

    public Date getDatePlaced() {
        return datePlaced;
    }

    public Date getDatePrepare() {
        return datePrepare;
    }

    public Date getDateReceived() {
        return dateReceived;
    }

    public CmLatLng getDeliveryLatLng() {
        return deliveryLatLng;
    }

    public String getExtraRate() {
        return extraRate;
    }

    public String getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public String getNumericOrderId() {
        return numericOrderId;
    }

    public Map<String, Pick> getPicks() {
        return picks;
    }

    public String getPriceDelivery() {
        return priceDelivery;
    }

    public String getPriceOrder() {
        return priceOrder;
    }

    public String getRestaurant() {
        return restaurant;
    }

    public String getRestaurantPay() {
        return restaurantPay;
    }

    public void setAppPay(String appPay) {
        this.appPay = appPay;
    }

    public void setAppProfit(String appProfit) {
        this.appProfit = appProfit;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setCaptainPay(String captainPay) {
        this.captainPay = captainPay;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setDateCanceled(Date dateCanceled) {
        this.dateCanceled = dateCanceled;
    }

    public void setDateDelivery(Date dateDelivery) {
        this.dateDelivery = dateDelivery;
    }

    public void setDatePickup(Date datePickup) {
        this.datePickup = datePickup;
    }

    public void setDatePlaced(Date datePlaced) {
        this.datePlaced = datePlaced;
    }

    public void setDatePrepare(Date datePrepare) {
        this.datePrepare = datePrepare;
    }

    public void setDateReceived(Date dateReceived) {
        this.dateReceived = dateReceived;
    }

    public void setDeliveryLatLng(CmLatLng deliveryLatLng) {
        this.deliveryLatLng = deliveryLatLng;
    }

    public void setExtraRate(String extraRate) {
        this.extraRate = extraRate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setNumericOrderId(String numericOrderId) {
        this.numericOrderId = numericOrderId;
    }

    public void setPicks(Map<String, Pick> picks) {
        this.picks = picks;
    }

    public void setPriceDelivery(String priceDelivery) {
        this.priceDelivery = priceDelivery;
    }

    public void setPriceOrder(String priceOrder) {
        this.priceOrder = priceOrder;
    }

    public void setRestaurant(String restaurant) {
        this.restaurant = restaurant;
    }

    public void setRestaurantPay(String restaurantPay) {
        this.restaurantPay = restaurantPay;
    }
}

/*
 * Pairs a time value, kept as a raw Object, with a delivery price kept as text, in a record with
 * an empty and a full constructor.
 */
package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

import app.delivery.TimeUtils;

import com.google.firebase.database.Exclude;

@Keep
public class StoreOrderExtraData {
    public Object date;
    public String deliveryPrice;

    public StoreOrderExtraData() {
        //keep constructor
        super();
    }

    public StoreOrderExtraData(Object date, String deliveryPrice) {
        this.date = date;
        this.deliveryPrice = deliveryPrice;
    }

    @Exclude
    public long getDate() {
        try {
            return (long) date;
        } catch (Exception err) {
            return 0;
        }
    }

    public String getDeliveryPrice() {
        return deliveryPrice;
    }

    /**
     * Takes no argument and overwrites date with the result of TimeUtils.getServerValues().
     */
    public void setDate() {
        this.date = TimeUtils.getServerValues();
    }

    public void setDeliveryPrice(String deliveryPrice) {
        this.deliveryPrice = deliveryPrice;
    }
}

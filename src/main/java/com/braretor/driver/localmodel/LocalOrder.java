/*
 * Pairs an order object with its id and lets the pair travel inside an Intent or Bundle as a
 * Parcelable.
 */
package com.braretor.driver.localmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.braretor.driver.fbmodel.Order;

public class LocalOrder implements Parcelable {
    public LocalOrder(){}

    public LocalOrder(Order order,String orderId){
        this.order=order;
        this.orderId=orderId;
    }

    /**
     * Reads back only the id; the Order is not part of the parcel, so an instance rebuilt here has
     * a null order until setOrder is called.
     */
    protected LocalOrder(Parcel in) {
        orderId = in.readString();
    }

    public static final Creator<LocalOrder> CREATOR = new Creator<LocalOrder>() {
        @Override
        public LocalOrder createFromParcel(Parcel in) {
            return new LocalOrder(in);
        }

        @Override
        public LocalOrder[] newArray(int size) {
            return new LocalOrder[size];
        }
    };

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    private Order order;
    private String orderId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor: whatever is written here is read there,
        // in the same order.
        dest.writeString(orderId);
    }

}

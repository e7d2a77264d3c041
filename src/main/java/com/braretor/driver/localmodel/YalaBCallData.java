/*
 * Carries the details of one incoming customer call between the messaging service, a background
 * service and screens. Every string field plus durationLeft and VIEW_TYPE is parceled, so the
 * object can ride as an Intent extra; the two timers are not, and are null in any copy rebuilt
 * from a parcel.
 */
package com.braretor.driver.localmodel;

import android.os.CountDownTimer;
import android.os.Parcel;
import android.os.Parcelable;

public class YalaBCallData implements Parcelable {

    public String
    branchName,
    callId,
    restaurantId,
    senderType,
    senderId,
            restaurantName,
    branchLatLng,
    customerAddress,
    distance,
            deliveryPrice,
            orderType,
            companyRatio,
            orderValue,areaName,customerRegionName;

    /**
     * Kept only on the in-memory instance and never written to a parcel.
     */
    public CountDownTimer
            timerApproving,
            timerRinging;
/**
 * Milliseconds of the answer window still left when the call was accepted; the messaging service
 * sets it to 40000 minus the call's age.
 */
public long durationLeft;
public String isBagRequired;
public int VIEW_TYPE;
    public YalaBCallData() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: thirteen strings, the long, the
     * int, then three strings. A new field must go at the same position in both methods, or every
     * later field is read from the wrong slot.
     */
    protected YalaBCallData(Parcel in) {
        branchName = in.readString();
        callId = in.readString();
        restaurantId = in.readString();
        senderType = in.readString();
        senderId = in.readString();
        restaurantName = in.readString();
        branchLatLng = in.readString();
        customerAddress = in.readString();
        distance = in.readString();

        deliveryPrice = in.readString();
        orderType = in.readString();
        companyRatio = in.readString();
        orderValue = in.readString();
        durationLeft = in.readLong();
        VIEW_TYPE = in.readInt();
        isBagRequired = in.readString();
        areaName = in.readString();
        customerRegionName = in.readString();
    }

    public static final Creator<YalaBCallData> CREATOR = new Creator<YalaBCallData>() {
        @Override
        public YalaBCallData createFromParcel(Parcel in) {
            return new YalaBCallData(in);
        }

        @Override
        public YalaBCallData[] newArray(int size) {
            return new YalaBCallData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(branchName);
        dest.writeString(callId);
        dest.writeString(restaurantId);
        dest.writeString(senderType);
        dest.writeString(senderId);
        dest.writeString(restaurantName);
        dest.writeString(branchLatLng);
        dest.writeString(customerAddress);
        dest.writeString(distance);

        dest.writeString(deliveryPrice);
        dest.writeString(orderType);
        dest.writeString(companyRatio);
        dest.writeString(orderValue);
        dest.writeLong(durationLeft);
        dest.writeInt(VIEW_TYPE);
        dest.writeString(isBagRequired);
        dest.writeString(areaName);
        dest.writeString(customerRegionName);
    }
}

package models;

import android.os.CountDownTimer;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A customer call offer, built by FCMService from the push data and handed to YalaBCallService in
 * a broadcast. token and receiverId are the sender's type and id, which key the sender's push
 * token. state and the two timers belong to the row in CustomerCallAdapter and are not parcelled,
 * so a copy rebuilt from a Parcel has them unset.
 */
public class CallRequest implements Parcelable {

    public String id;
    public String branch;
    public String restaurant;
    public String token;
    public String receiverId;
    public String storeName;
    /**
     * The branch position as "lat,lng".
     */
    public String location;
    /**
     * The customer's address as sent with the call.
     */
    public String customerName;
    public String distance;
    /**
     * The delivery price.
     */
    public String detail;
    public String orderType;
    public String companyRatio;
    /**
     * The order value.
     */
    public String amount;
    /**
     * Milliseconds left to answer the call.
     */
    public long remainingMillis;

    /**
     * 0 shows the accept and decline buttons, 1 the approval status.
     */
    public int state;
    /**
     * A CountDownTimer keeps ticking until cancelled, so cancel both before the row is dropped.
     */
    public CountDownTimer countDownTimer;
    public CountDownTimer approvalTimer;

    /**
     * Leaves every field null and state 0, so a new request shows the accept and decline buttons.
     */
    public CallRequest() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected CallRequest(Parcel in) {
        // A field read out of order shifts every later one, so add a new field at the same place
        // in both methods.
        id = in.readString();
        branch = in.readString();
        restaurant = in.readString();
        token = in.readString();
        receiverId = in.readString();
        storeName = in.readString();
        location = in.readString();
        customerName = in.readString();
        distance = in.readString();
        detail = in.readString();
        orderType = in.readString();
        companyRatio = in.readString();
        amount = in.readString();
        remainingMillis = in.readLong();
    }

    public static final Creator<CallRequest> CREATOR = new Creator<CallRequest>() {
        @Override
        public CallRequest createFromParcel(Parcel in) {
            return new CallRequest(in);
        }

        @Override
        public CallRequest[] newArray(int size) {
            return new CallRequest[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep in step with the Parcel constructor; state and the timers are left out because a
        // CountDownTimer cannot be parcelled.
        dest.writeString(id);
        dest.writeString(branch);
        dest.writeString(restaurant);
        dest.writeString(token);
        dest.writeString(receiverId);
        dest.writeString(storeName);
        dest.writeString(location);
        dest.writeString(customerName);
        dest.writeString(distance);
        dest.writeString(detail);
        dest.writeString(orderType);
        dest.writeString(companyRatio);
        dest.writeString(amount);
        dest.writeLong(remainingMillis);
    }
}

package com.braretor.driver.fcm;

import androidx.annotation.Keep;

/**
 * The reply of the FCM send endpoint, read by Gson. Only the count of accepted messages is read,
 * so a send to one token succeeded when it is 1; the other reply fields are left out.
 */
@Keep
public class FCMResponse {
    /**
     * 0 when the field is absent, so a reply without it counts as failed.
     */
    public int success;
}

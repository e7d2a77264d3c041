/*
 * Declares one POST of a DataMessage as JSON to fcm/send under the client's base URL, with fixed
 * headers, answered as FCMResponse.
 */
package com.braretor.driver.fcm;

import androidx.annotation.Keep;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

@Keep
public interface IFCMService {

    @Headers({
                "Content-Type:application/json",
                "Authorization:key=YOUR_FCM_SERVER_KEY"
    })
    @POST("fcm/send")
    Call<FCMResponse> sendMessage(@Body DataMessage body);
}

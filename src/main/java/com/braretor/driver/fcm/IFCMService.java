package com.braretor.driver.fcm;

import androidx.annotation.Keep;

import ud.Call;

import xd.Body;
import xd.Headers;
import xd.POST;

@Keep
public interface IFCMService {

    /**
     * The authorization header value is fixed at compile time; each request sends exactly these
     * two headers.
     */
    @Headers({
                "Content-Type:application/json",
                "Authorization:key=YOUR_FCM_SERVER_KEY"
    })
    @POST("fcm/send")
    Call<FCMResponse> sendMessage(@Body DataMessage body);
}

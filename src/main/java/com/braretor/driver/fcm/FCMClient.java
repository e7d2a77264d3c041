package com.braretor.driver.fcm;

import androidx.annotation.Keep;

import ud.Retrofit;

import vd.a_2;

@Keep
public class FCMClient {
    /**
     * The first base URL wins: later calls with a different baseUrl still get the client built on
     * the first call.
     */
    private static Retrofit retrofit = null;

    /**
     * Not synchronized, so two threads racing on the first call can each build a client.
     */
    public static Retrofit getClient(String baseUrl){
        if (retrofit == null){
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(a_2.f())
                    .build();
        }
        return retrofit;
    }
}

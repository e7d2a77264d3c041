package com.braretor.driver.fcm;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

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
                    .addConverterFactory(GsonConverterFactory.create())
                    // Answers reach the callers (timers, views) on the main thread, as Retrofit does on Android.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}

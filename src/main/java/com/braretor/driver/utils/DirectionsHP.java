/*
 * Asks the Google Directions web service for a route between two points and reports the distance
 * of the first route's first leg through an IFaceDouble callback. getDistance builds the request
 * URL and sends it asynchronously through Mtd.getGoogleApi(). Each outcome then maps to onSuccess,
 * onEmpty or onFailure.
 */
package com.braretor.driver.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.braretor.driver.R;
import com.braretor.driver.global.Mtd;
import com.braretor.driver.interf.IFaceDouble;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DirectionsHP {

    public static void getDistance(LatLng driverLatLng, LatLng transitLatLng, String transitMode, Context context,
                                   IFaceDouble iFaceDouble){

        String str_origin = "origin=" + driverLatLng.latitude + "," + driverLatLng.longitude + "&";

        String str_dest = "destination=" + transitLatLng.latitude + "," + transitLatLng.longitude + "&";

        // transitMode is inserted as given. The trailing ampersands let the parts join in the
        // order mode, origin, destination, then key.
        String param = "mode=" + transitMode + "&" + "transit_routing_preference=less_driving" + "&";

        String output = "json";

        String key = context.getString(R.string.google_maps_key);

        String url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + param + str_origin + str_dest + "key=" + key;

        Mtd.getGoogleApi().getPath(url).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // An error status such as quota exceeded comes with no body and is reported
                    // through onFailure.
                    if (response.body() == null) {
                        iFaceDouble.onFailure(response.message());
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response.body());
                    // Only routes[0].legs[0] is read. An empty routes or legs array makes
                    // getJSONObject throw JSONException, which ends in onFailure with its message.
                    JSONArray array = jsonObject.getJSONArray("routes");
                    JSONObject routes = array.getJSONObject(0);
                    JSONArray legs = routes.getJSONArray("legs");
                    JSONObject steps = legs.getJSONObject(0);
                    JSONObject distance = steps.getJSONObject("distance");
                    // The Directions API gives distance.value in meters, so a value of 1520
                    // reaches onSuccess as 1520.0.
                    String distanceValue = distance.getString("value");
                    if (!TextUtils.isEmpty(distanceValue)){
                        iFaceDouble.onSuccess(Double.parseDouble(distanceValue));
                    }
                    else{
                        iFaceDouble.onEmpty();
                    }

                } catch (JSONException e) {
                    iFaceDouble.onFailure(e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                iFaceDouble.onFailure(t.getMessage());
            }
        });
    }
}

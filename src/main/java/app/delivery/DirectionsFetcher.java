/*
 * Asks the Google Directions web service for a route between two points and reports the first
 * route's first-leg distance through the callback, or an error message.
 */
package app.delivery;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import app.driver.util.DriverUtils;
import com.braretor.driver.R;

import callbacks.DirectionsCallback;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectionsFetcher {

    public static void requestDistance(final LatLng origin, final LatLng destination, String transit_mode, final Context context, final DirectionsCallback callback) {
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude + "&";
        String str_destination = "destination=" + destination.latitude + "," + destination.longitude + "&";
        String mode = "mode=" + transit_mode + "&";
        String output = "json";
        // The base URL can be overridden with the maps.base.url system property. Origin (1.5,
        // 2.0), destination (3.0, 4.0) and mode driving give
        // directions/json?mode=driving&transit_routing_preference=less_driving&origin=1.5,2.0&destination=3.0,4.0&key=
        // followed by the key resource.
        String url = System.getProperty("maps.base.url", "https://maps.googleapis.com/") + "maps/api/directions/" + output + "?"+mode+"transit_routing_preference=less_driving&" + str_origin + str_destination + "key=" + context.getString(R.string.google_maps_key);
        retrofit2.Call<String> call = DriverUtils.getMapsApi().getPath(url);
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(retrofit2.Call<String> call, retrofit2.Response<String> response) {
                try {
                    // Reads routes[0].legs[0].distance.value, which the service gives in meters;
                    // getString accepts the numeric value and returns its text. An empty routes or
                    // legs array makes getJSONObject throw, which reports onError rather than
                    // onNoResult.
                    JSONObject object = new JSONObject(response.body());
                    JSONArray array = object.getJSONArray("routes");
                    JSONObject routes = array.getJSONObject(0);
                    JSONArray legs = routes.getJSONArray("legs");
                    JSONObject steps = legs.getJSONObject(0);
                    JSONObject distance = steps.getJSONObject("distance");
                    String value = distance.getString("value");
                    if (!TextUtils.isEmpty(value)) {
                        callback.onDistance(Double.parseDouble(value));
                    } else {
                        callback.onNoResult();
                    }
                } catch (JSONException e) {
                    callback.onError(e.getMessage());
                }
            }
            @Override
            public void onFailure(retrofit2.Call<String> call, Throwable t) {
                // A network or transport failure passes the throwable's message to onError.
                callback.onError(t.getMessage());
            }
        });
    }
}

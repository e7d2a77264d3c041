package app.delivery;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import app.driver.util.DriverUtils;
import com.braretor.driver.R;

import callback.DirectionsCallback;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the Directions API for the first leg's distance between two points. The leg distance value
 * is in metres.
 */
public class DirectionsFetcher {

    public static void requestDistance(final LatLng origin, final LatLng destination, String transit_mode, final Context context, final DirectionsCallback callback) {
        String str_origin = "origin=" + origin.q + "," + origin.r + "&";
        String str_destination = "destination=" + destination.q + "," + destination.r + "&";
        String mode = "mode=" + transit_mode + "&";
        String output = "json";
        String url = "https://maps.googleapis.com/maps/api/directions/" + output + "?"+mode+"transit_routing_preference=less_driving&" + str_origin + str_destination + "key=" + context.getString(R.string.google_maps_key);
        ud.b_2<String> call = DriverUtils.getMapsApi().a(url);
        call.v1(new ud.d_2<String>() {
            @Override
            public void a(ud.b_2<String> call, ud.u_2<String> response) {
                try {
                    JSONObject object = new JSONObject(response.a());
                    JSONArray array = object.getJSONArray("routes");
                    // Only the first route and first leg are read. With no routes, getJSONObject
                    // throws JSONException, which reaches onError instead of onNoResult.
                    JSONObject routes = array.getJSONObject(0);
                    JSONArray legs = routes.getJSONArray("legs");
                    JSONObject steps = legs.getJSONObject(0);
                    JSONObject distance = steps.getJSONObject("distance");
                    String value = distance.getString("value");
                    if (!TextUtils.isEmpty(value)) {
                        // Double.parseDouble can throw NumberFormatException, which this catch
                        // does not cover.
                        callback.onDistance(Double.parseDouble(value));
                    } else {
                        callback.onNoResult();
                    }
                } catch (JSONException e) {
                    callback.onError(e.getMessage());
                }
            }
            @Override
            public void b(ud.b_2<String> call, Throwable t) {
                callback.onError(t.getMessage());
            }
        });
    }
}

// Stand-in for the Google Directions API (GET <base>maps/api/directions/json?origin=lat,lng&destination=lat,lng&...;
// any path ending in /json): a local server answering the one value the app reads, routes[0].legs[0].distance.value,
// the great-circle distance times a road factor; no route when origin or destination isn't "lat,lng".
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class DirectionsServer extends LocalServer {

    /** Roads are longer than the straight line between two points. */
    public static final double ROAD_FACTOR = 1.3;
    private static final double EARTH_RADIUS_METERS = 6371008.8;

    public DirectionsServer() {
        super("/");
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().endsWith("/json")) {
            reply(exchange, 404, "text/plain", "Not Found");
            return;
        }
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        // Only "lat,lng" gets a route here. The Directions API also geocodes addresses and place
        // IDs.
        double[] origin = parse(query.get("origin"));
        double[] destination = parse(query.get("destination"));
        JsonArray routes = new JsonArray();
        if (origin != null && destination != null) {
            JsonObject distance = new JsonObject();
            distance.addProperty("value", Math.round(haversine(origin, destination) * ROAD_FACTOR));
            JsonObject leg = new JsonObject();
            leg.add("distance", distance);
            JsonArray legs = new JsonArray();
            legs.add(leg);
            JsonObject route = new JsonObject();
            route.add("legs", legs);
            routes.add(route);
        }
        // There is no "status" field, unlike the Directions API, which always returns one.
        JsonObject response = new JsonObject();
        response.add("routes", routes);
        reply(exchange, 200, "application/json; charset=UTF-8", response.toString());
    }

    // "lat,lng" in degrees, or null when it isn't that.
    private static double[] parse(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            return parts.length == 2 && Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[] {lat, lng} : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Great-circle distance in meters. */
    public static double haversine(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}

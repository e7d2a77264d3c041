// Stand-in for FCM's legacy HTTP send endpoint (POST <base>/fcm/send): a local server that records each body and
// answers in the legacy response shape, one success per recipient ("to" and each of "registration_ids").
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Records each POSTed body, then answers in the legacy FCM response shape with one result per
 * recipient; unlike FCM, it checks no Authorization server key and leaves out multicast_id and
 * canonical_ids.
 */
public class FcmServer extends LocalServer {

    private final List<String> received = new ArrayList<>();
    private long messageCount;

    public FcmServer() {
        super("/fcm/send");
    }

    /** The request bodies received so far, oldest first. */
    public synchronized List<String> getReceived() {
        return new ArrayList<>(received);
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, "text/plain", "Method Not Allowed");
            return;
        }
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        synchronized (this) {
            received.add(body);
        }
        JsonObject message;
        try {
            message = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            reply(exchange, 400, "text/plain", "JSON_PARSING_ERROR: " + e.getMessage());
            return;
        }
        List<String> recipients = new ArrayList<>();
        if (message.has("to") && message.get("to").isJsonPrimitive()) {
            recipients.add(message.get("to").getAsString());
        }
        if (message.has("registration_ids") && message.get("registration_ids").isJsonArray()) {
            for (JsonElement id : message.getAsJsonArray("registration_ids")) {
                recipients.add(id.getAsString());
            }
        }
        JsonObject response = new JsonObject();
        JsonArray results = new JsonArray();
        int success = 0;
        synchronized (this) {
            for (String recipient : recipients) {
                JsonObject result = new JsonObject();
                // Any non-empty token succeeds here, whereas FCM answers InvalidRegistration or
                // NotRegistered for tokens it does not know.
                if (recipient.isEmpty()) {
                    result.addProperty("error", "MissingRegistration");
                } else {
                    result.addProperty("message_id", "0:" + (++messageCount));
                    success++;
                }
                results.add(result);
            }
        }
        if (recipients.isEmpty()) {
            JsonObject result = new JsonObject();
            result.addProperty("error", "MissingRegistration");
            results.add(result);
        }
        response.addProperty("success", success);
        response.addProperty("failure", results.size() - success);
        response.add("results", results);
        reply(exchange, 200, "application/json; charset=UTF-8", response.toString());
    }
}

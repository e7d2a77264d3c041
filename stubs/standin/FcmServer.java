// Stand-in for FCM's legacy HTTP send endpoint (POST <base>/fcm/send): a local server that records each body and
// answers in the legacy response shape, one success per recipient ("to" and each of "registration_ids").
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FcmServer {

    private final List<String> received = new ArrayList<>();
    private HttpServer server;
    private long messageCount;

    /** Starts serving on any free port and returns the base URL, "http://127.0.0.1:<port>/". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/fcm/send", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The request bodies received so far, oldest first. */
    public synchronized List<String> getReceived() {
        return new ArrayList<>(received);
    }

    private void handle(HttpExchange exchange) throws IOException {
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

    static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

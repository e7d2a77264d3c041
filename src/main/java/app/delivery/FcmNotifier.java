/*
 * Sends Firebase Cloud Messaging data messages to devices whose registration tokens are stored in
 * the Realtime Database under Token/<user type>/<id>. sendToToken reads one token, and sendToArea
 * scans every admin token and filters by area. Both add routing keys to the caller's map and pass
 * each DataMessage to sendMessage. sendMessage builds a fresh Retrofit service on each call and
 * enqueues the request asynchronously. Database cancellations, HTTP responses and network failures
 * are all ignored, so callers get no signal about delivery.
 */
package app.delivery;

import android.text.TextUtils;

import app.driver.util.DriverUtils;

import com.google.firebase.database.DataSnapshot;
import com.braretor.driver.fbmodel.Token;
import com.braretor.driver.fcm.DataMessage;
import com.braretor.driver.fcm.FCMClient;
import com.braretor.driver.fcm.FCMResponse;
import com.braretor.driver.fcm.IFCMService;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class FcmNotifier {

    /**
     * The base URL comes from the fcm.base.url system property when set, otherwise the public FCM
     * endpoint. A new service proxy is created on every call from the client that FCMClient
     * returns.
     */
    public static IFCMService fcmService() {
        return FCMClient.getClient(System.getProperty("fcm.base.url", "https://fcm.googleapis.com/")).create(IFCMService.class);
    }

    /**
     * Puts map in as the data payload, with a separate body holding priority=high; sendToToken
     * uses this only when its priority flag is true.
     */
    public static DataMessage createDataMessage(String to, Map<String, String> map) {
        Map<String, String> body = new HashMap<>();
        body.put("priority", "high");
        return new DataMessage(to, 10, map, body);
    }

    /**
     * Reads Token/userType/receiverId once, then sends map with ntf_type and receiver_id added. A
     * null map becomes an empty one. Nothing is sent when the node is absent or hasDatabaseValue
     * or hasToken rejects it.
     */
    public static void sendToToken(String userType, final String receiverId, final String ntfType, Map<String, String> map, final boolean priority) {
        if (map == null) {
            map = new HashMap<>();
        }
        // Copied into a final local so the anonymous listener can capture it; a non-null caller
        // map is itself modified by the put calls below.
        final Map<String, String> fMap = map;
        DriverUtils.getRealtimeDatabase().child("Token").child(userType).child(receiverId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (DriverUtils.hasDatabaseValue(snapshot)) {
                    Token token = snapshot.getValue(Token.class);
                    if (DriverUtils.hasToken(token)) {
                        fMap.put("ntf_type", ntfType);
                        fMap.put("receiver_id", receiverId);
                        DataMessage msg = priority ? createDataMessage(token.getToken(), fMap) : new DataMessage(token.getToken(), fMap);
                        FcmNotifier.sendMessage(msg);
                    }
                }
            }
        });
    }

    /**
     * Sends map to each admin whose stored area equals the given area, or where either side is
     * "all". For example, area "north" reaches admins stored with "north" or "all", while area
     * "all" reaches every admin with a non-empty area. A blank area returns before any database
     * read.
     */
    public static void sendToArea(Map<String, String> map, final String area) {
        if (TextUtils.isEmpty(area)) {
            return;
        }
        if (map == null) {
            map = new HashMap<>();
        }
        final Map<String, String> fMap = map;
        DriverUtils.getRealtimeDatabase().child("Token").child("admin").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (DriverUtils.hasDatabaseValue(snapshot)) {
                    // Each child is one admin, keyed by uid, holding that admin's Token.
                    for (DataSnapshot snap : snapshot.getChildren()) {
                        Token token = snap.getValue(Token.class);
                        String uid = snap.getKey();
                        if (DriverUtils.hasToken(token) && !TextUtils.isEmpty(token.getArea()) &&
                                !TextUtils.isEmpty(uid) &&
                                (area.equals("all") ||
                                        token.getArea().equals("all") ||
                                        token.getArea().equals(area))) {
                            // fMap is one instance shared by every matching admin; receiver_id is
                            // set to the current child's key just before that admin's message is
                            // built.
                            fMap.put("receiver_id", uid);
                            DataMessage msg = new DataMessage(token.getToken(), fMap);
                            FcmNotifier.sendMessage(msg);
                        }
                    }
                }
            }
        });
    }

    /**
     * Fire-and-forget: enqueue runs the request off the calling thread, and both callbacks are
     * empty.
     */
    public static void sendMessage(DataMessage msg) {
        FcmNotifier.fcmService().sendMessage(msg)
                .enqueue(new Callback<FCMResponse>() {
                    @Override
                    public void onResponse(Call<FCMResponse> call, Response<FCMResponse> response) {

                    }

                    @Override
                    public void onFailure(Call<FCMResponse> call, Throwable throwable) {

                    }
                });
    }
}

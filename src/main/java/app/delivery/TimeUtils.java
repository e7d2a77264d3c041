/*
 * Static date and time helpers: local formatting of millisecond timestamps, relative-time text,
 * and server timestamp placeholders for Firestore and the Realtime Database. syncServerTime writes
 * under ServerTime/<user id>, reads the node back, and reports through a TimeCallback; the other
 * methods return at once and keep no state.
 */
package app.delivery;

import android.content.Context;

import app.driver.util.DriverUtils;

import com.google.firebase.database.DataSnapshot;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.ServerTime;

import callbacks.TimeCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.DatabaseError;

public class TimeUtils {

    /**
     * Builds day/month/year in the device's default time zone with no zero padding, so the fifth
     * day of the first month gives 5/1 followed by the year.
     */
    public static String formatDate(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int month = calendar.get(Calendar.MONTH);
        //In january the month number is 0
        return calendar.get(Calendar.DATE) + "/"
                + (month + 1) + "/"
                + calendar.get(Calendar.YEAR);
    }

    public static Map<String, Object> serverTimestampMap(String field) {
        Map<String, Object> data = new HashMap<>();
        // Firestore replaces this sentinel with the server's commit time when the map is written.
        data.put(field, com.google.firebase.firestore.FieldValue.serverTimestamp());
        return data;
    }

    public static String formatDateTime(long time) {
        Date date = new Date(time);
        // hh gives a 12-hour clock and a gives the AM/PM marker, in the default locale and time
        // zone. A new formatter per call avoids sharing a SimpleDateFormat, which is not
        // thread-safe.
        SimpleDateFormat sfd = new SimpleDateFormat("hh:mm a - dd/MM/yyyy");
        return sfd.format(date);
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Each call ends in one callback. onError fires if the write fails or the read is cancelled,
     * and onNoValue fires if the node is missing or fails DriverUtils.isValid. Otherwise onTime
     * receives the stored date.
     */
    public static void syncServerTime(TimeCallback callback) {
        ServerTime serverTime = new ServerTime();
        serverTime.setDate();
        DriverUtils.getRealtimeDatabase()
                .child("ServerTime")
                .child(DriverUtils.getCurrentUserId())
                .setValue(serverTime)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // The read runs only after the write succeeds, so it sees the node just
                        // written.
                        DriverUtils.getRealtimeDatabase()
                                .child("ServerTime")
                                .child(DriverUtils.getCurrentUserId())
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot snapshot) {
                                        if (DriverUtils.hasDatabaseValue(snapshot)) {
                                            ServerTime time = snapshot.getValue(ServerTime.class);
                                            if (DriverUtils.isValid(time)) {
                                                callback.onTime(time.getDate());
                                            } else {
                                                callback.onNoValue();
                                            }
                                        } else {
                                            callback.onNoValue();
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                        callback.onError(databaseError.getMessage());
                                    }
                                });
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                callback.onError(e.getMessage());
            }
        });
    }

    public static String timeAgo(long timestamp, Context context) {
        // Values below 10^12 are taken as seconds, so 1,000,000 becomes 1,000,000,000 ms. A zero
        // stays zero and yields the empty string below.
        if (timestamp < 1000000000000L) { // seconds are converted to milliseconds
            timestamp *= 1000L;
        }

        long now = now();
        if (timestamp > 0L && now != 0L) {
            // A timestamp in the future gives a negative diff, which falls into the first branch
            // and reads as now.
            final long diff = now - timestamp;

            // Thresholds in ms: 60,000 is one minute, 120,000 two minutes, 3,600,000 one hour,
            // 7,200,000 two hours, 86,400,000 one day, 172,800,000 two days.
            if (diff < 60000L) {
                return context.getString(R.string.now);

            } else if (diff < 120000L) {
                return context.getString(R.string.minute_ago);

            } else if (diff < 3600000L) {
                // Integer division truncates, so a diff of 2,699,000 ms, just under 45 minutes,
                // shows 44.
                return context.getString(R.string.ago) + " " + diff / 60000L + " " + context.getString(R.string.minutes);

            } else if (diff < 7200000L) {
                return context.getString(R.string.hour_ago);

            } else if (diff < 86400000L) {
                // A diff of 10,800,000 ms gives 3, and anything between 23 and 24 hours still
                // shows 23.
                return context.getString(R.string.ago) + " " + diff / 3600000L + " " + context.getString(R.string.hour);

            } else if (diff < 172800000L) {
                return context.getString(R.string.yesterday);

            } else {
                // From two days on the count is in whole days, so 259,200,000 ms gives 3.
                return context.getString(R.string.ago) + " " + diff / 86400000L + " " + context.getString(R.string.day);
            }
        } else {
            return "";
        }
    }

    public static String formatTime(long time) {
        Date date = new Date(time);
        SimpleDateFormat sfd = new SimpleDateFormat("hh:mm a");
        return sfd.format(date);
    }

    public static Map<String, String> getServerValues() {
        // The Realtime Database placeholder that the server replaces with its current time in
        // milliseconds when the value is written.
        return ServerValue.TIMESTAMP;
    }
}

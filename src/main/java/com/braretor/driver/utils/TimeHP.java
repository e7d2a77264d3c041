/*
 * Static time helpers. They cover relative "ago" text from a timestamp, local date and time
 * strings, server-timestamp placeholders for the Realtime Database and Firestore, a
 * write-then-read round trip that returns the stored ServerTime date, day start and end bounds,
 * and ISO 8601 strings with an offset. Formatting uses the device's default time zone throughout.
 */
package com.braretor.driver.utils;

import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FieldValue;
import com.braretor.driver.R;
import com.braretor.driver.fbmodel.ServerTime;
import com.braretor.driver.global.Mtd;
import com.braretor.driver.interf.ServerTimeCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TimeHP {

    /**
     * Millisecond units used by timeAgo. A day is 86,400,000, which still fits in an int.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = SECOND_MILLIS * 60;
    private static final int HOUR_MILLIS = MINUTE_MILLIS * 60;
    private static final int DAY_MILLIS = HOUR_MILLIS * 24;
    public static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Picks a phrase by elapsed time. A 5-minute difference (300,000 ms) gives "ago 5 minutes"
     * using the localized words, and a 3-day difference (259,200,000 ms) gives "ago 3 day".
     */
    public static String timeAgo(long time, Context context) {
        // Values below 10^12 are taken as seconds: 1,700,000,000 becomes 1,700,000,000,000 ms.
        // Real millisecond timestamps are above this threshold.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        long now = now();
        // Zero or negative input (it stays at or below zero after scaling) returns an empty
        // string.
        if (time <= 0 || now == 0) {
            return "";
        }



        // A timestamp in the future gives a negative difference, which falls into the first branch
        // and reads as "now".
        final long diff = now - time;
        if (diff < MINUTE_MILLIS) {
            return context.getString(R.string.now);
        } else if (diff < 2 * MINUTE_MILLIS) {
            return context.getString(R.string.minute_ago);
        } else if (diff < 60 * MINUTE_MILLIS) {
            return context.getString(R.string.ago) + " " + diff / MINUTE_MILLIS + " " + context.getString(R.string.minutes);
        } else if (diff < 2 * HOUR_MILLIS) {
            return context.getString(R.string.hour_ago);
        } else if (diff < 24 * HOUR_MILLIS) {
            return context.getString(R.string.ago) + " " + diff / HOUR_MILLIS + " " + context.getString(R.string.hour);
        } else if (diff < 48 * HOUR_MILLIS) {
            return context.getString(R.string.yesterday);
        } else {
            return context.getString(R.string.ago) + " " + diff / DAY_MILLIS + " " + context.getString(R.string.day);
        }
    }

    public static Map<String, String> timeStamp() {
        // Realtime Database placeholder that the server replaces with its own milliseconds when
        // the value is written.
        return ServerValue.TIMESTAMP;
    }

    public static String dateFromMillis(long timestamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        int month = cal.get(Calendar.MONTH) + 1; // month start at zero
        int year = cal.get(Calendar.YEAR);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        // Day/month/year with no zero padding, so day 5 of the third month gives 5/3/ followed by
        // the year.
        return String.valueOf(day) + "/" + String.valueOf(month) + "/" + String.valueOf(year);
    }

    public static String timeFromMillis(long timestamp) {
        Date date = new Date(timestamp);
        // A 12-hour clock with an AM/PM marker, using the default locale and time zone. A new
        // formatter is built on each call.
        DateFormat formatter = new SimpleDateFormat("hh:mm a");
        return formatter.format(date);
    }

    public static String fullDateFromMillis(long timestamp) {
        Date date = new Date(timestamp);
        DateFormat formatter = new SimpleDateFormat("hh:mm a - dd/MM/yyyy");
        return formatter.format(date);
    }


    /**
     * Maps one field name to Firestore's server-timestamp sentinel, ready to pass to a set or
     * update call.
     */
    public static Map<String, Object> fsTime(String dest) {
        Map<String, Object> map = new HashMap<>();
        map.put(dest, FieldValue.serverTimestamp());
        return map;
    }


    /**
     * Writes a ServerTime object under ServerTime/<driverId> and reads it back only after the
     * write succeeds. The callback therefore receives the stored date, not the local object. A
     * write failure or a cancelled read goes to onFailure with its message; a snapshot or value
     * failing Mtd's checks goes to onEmpty.
     */
    public static void serverTime(ServerTimeCallback cb) {
        ServerTime serverTime = new ServerTime();
        serverTime.setDate();

        Mtd.db().child("ServerTime").child(Auth.getDriverID()).setValue(serverTime)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Mtd.db().child("ServerTime").child(Auth.getDriverID())
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot ds) {
                                        if (Mtd.isThisDsOk(ds)
                                                && Mtd.isServerTime(ds.getValue(ServerTime.class))) {
                                            ServerTime st = ds.getValue(ServerTime.class);
                                            cb.onSuccess(st.getDate());
                                        } else {
                                            cb.onEmpty();
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                        cb.onFailure(databaseError.getMessage());

                                    }
                                });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        cb.onFailure(e.getMessage());

                    }
                });
    }


    public static String dateToIso(Date date) {
        // The English locale keeps the digits ASCII. The Z pattern gives a numeric offset such as
        // +0300.
        return new SimpleDateFormat(ISO_FORMAT, new Locale("en")).format(date);
    }


    /**
     * Midnight at the start of the given day in the default time zone. Used with endOfDay to bound
     * a whole day.
     */
    public static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 00);
        calendar.set(Calendar.MINUTE, 00);
        calendar.set(Calendar.SECOND, 00);
        calendar.set(Calendar.MILLISECOND, 00);
        return calendar.getTime();
    }


    /**
     * Last millisecond of the day (23:59:59.999), so it works as an inclusive upper bound.
     */
    public static Date endOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    /**
     * Replaces the '+' of a positive offset with '_', so +0300 becomes _0300, because a '+' in a
     * URL query can be read as a space. Negative offsets keep their '-'.
     */
    public static String dateToIso_api(Date date) {
        return TimeHP.dateToIso(date).replace("+", "_");
    }
}

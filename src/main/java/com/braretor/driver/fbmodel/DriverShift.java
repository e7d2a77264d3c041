/*
 * Models one driver shift: area, status and timing strings, ids, the driver name, four timestamps
 * and a display block. The nested enums list the allowed timing and status values and turn them
 * into localized text. Keys supplies the field names used in queries. jsonTModel builds a shift
 * from a JSON object, and Database.getDriverWorkingShifts queries Firestore for one driver's
 * shifts in the WORKING status.
 */
package com.braretor.driver.fbmodel;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.braretor.driver.R;
import com.braretor.driver.global.Mtd;
import com.braretor.driver.utils.Auth;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class DriverShift {
    public String areaName;
    public String areaId;
    /**
     * Holds a STATES_status name such as WORKING, which the query below compares as a string.
     */
    public String status;
    /**
     * Holds a STATES_timing name.
     */
    public String timing;
    public String id;
    public String driverId;
    public String driverName;
    public Date placedAt;
    public Date startAt;
    public Date endAt;
    public Date bookedAt;
    public DriverShiftDisplay display;

    /**
     * Firestore's toObject needs this no-arg constructor and then fills the object through setters
     * or public fields.
     */
    public DriverShift() {
    }

    /**
     * display is not a parameter here and stays null.
     */
    public DriverShift(String areaId, String status, String timing, String id, String driverId, Date placedAt, Date startAt, Date endAt, Date bookedAt, String areaName, String driverName) {
        this.areaId = areaId;
        this.status = status;
        this.timing = timing;
        this.id = id;
        this.driverId = driverId;
        this.placedAt = placedAt;
        this.startAt = startAt;
        this.endAt = endAt;
        this.bookedAt = bookedAt;
        this.areaName = areaName;
        this.driverName = driverName;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /**
     * Constant names serve as stored field names through name(); lastLocation and lastLocationDate
     * have no matching field in this class.
     */
    public enum Keys {
        lastLocation, lastLocationDate,
        areaId,
        areaName,
        status,
        timing,
        id,
        driverId,
        driverName,
        placedAt,
        startAt,
        endAt,
        bookedAt,
        display
    }

    public enum STATES_timing {
        DAY,
        NIGHT,
        MIDNIGHT,
        ALL;

        /**
         * Maps a timing to a resource string; ALL joins the day string, the "and" string and the
         * night string with single spaces.
         */
        public String toText(Context c) {
            switch (this) {
                case DAY:
                    return c.getString(R.string.timing_day);
                case NIGHT:
                    return c.getString(R.string.timing_night);
                case MIDNIGHT:
                    return c.getString(R.string.midnight);
                case ALL:
                    return c.getString(R.string.timing_day) + " " + c.getString(R.string.and) + " " + c.getString(R.string.timing_night);
            }
            // Never reached for the four constants, but Java requires a return after a switch on
            // an enum.
            return "";
        }
    }

    public enum STATES_status {
        AVAILABLE,

        BOOKED,
        WORKING,

        REQUEST_BREAK,
        BREAK,

        REQUEST_REVOKE,
        REVOKED,

        HOLIDAY,
        ENDED;

        public String toText(Context c, DriverShift driverShift) {
            // True only when the shift has a non-empty driverId equal to Auth.getDriverID(); a
            // null shift or an empty id gives the plain booked text, and only BOOKED uses this
            // value.
            boolean isBookedForYou = driverShift != null
                    && !TextUtils.isEmpty(driverShift.getDriverId())
                    && driverShift.getDriverId().equals(Auth.getDriverID());
            switch (this) {
                case AVAILABLE:
                    return c.getString(R.string.available);
                case BOOKED:
                    return c.getString(
                            isBookedForYou ? R.string.booked_for_you : R.string.booked);
                case WORKING:
                    return c.getString(R.string.working);
                case REQUEST_BREAK:
                    return c.getString(R.string.request_break);
                case BREAK:
                    return c.getString(R.string.break_);
                case REQUEST_REVOKE:
                    return c.getString(R.string.request_revoke);
                case REVOKED:
                    return c.getString(R.string.canceled);
                case HOLIDAY:
                    return c.getString(R.string.holiday);
                case ENDED:
                    return c.getString(R.string.ended);
            }
            return "";
        }
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTiming() {
        return timing;
    }

    public void setTiming(String timing) {
        this.timing = timing;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public Date getPlacedAt() {
        return placedAt;
    }

    public void setPlacedAt(Date placedAt) {
        this.placedAt = placedAt;
    }

    public Date getStartAt() {
        return startAt;
    }

    public void setStartAt(Date startAt) {
        this.startAt = startAt;
    }

    public Date getEndAt() {
        return endAt;
    }

    public void setEndAt(Date endAt) {
        this.endAt = endAt;
    }

    public Date getBookedAt() {
        return bookedAt;
    }

    public void setBookedAt(Date bookedAt) {
        this.bookedAt = bookedAt;
    }

    /**
     * Builds a shift from a JSON object with each field in its own try block, so a missing or
     * mistyped key leaves only that field null; the returned shift is never null.
     */
    public static DriverShift jsonTModel(JSONObject object) {
        DriverShift shift = new DriverShift();
        try {
            shift.setAreaId(object.getString("areaId"));
        } catch (Exception ignored) {
        }
        try {
            shift.setAreaName(object.getString("areaName"));
        } catch (Exception ignored) {
        }
        try {
            shift.setStatus(object.getString("status"));
        } catch (Exception ignored) {
        }
        try {
            shift.setTiming(object.getString("timing"));
        } catch (Exception ignored) {
        }
        try {
            shift.setId(object.getString("id"));
        } catch (Exception ignored) {
        }
        try {
            shift.setDriverId(object.getString("driverId"));
        } catch (Exception ignored) {
        }
        try {
            shift.setDriverName(object.getString("driverName"));
        } catch (Exception ignored) {
        }
        try {
            // Timestamps arrive as objects with a _seconds count, and multiplying by 1000 gives
            // the milliseconds that Date expects, so 90 seconds becomes 90000 ms after the epoch.
            shift.setPlacedAt(new Date(object.getJSONObject("placedAt").getLong("_seconds") * 1000));
        } catch (Exception ignored) {
        }
        try {
            shift.setStartAt(new Date(object.getJSONObject("startAt").getLong("_seconds") * 1000));
        } catch (Exception ignored) {
        }
        try {
            shift.setEndAt(new Date(object.getJSONObject("endAt").getLong("_seconds") * 1000));
        } catch (Exception ignored) {
        }
        try {
            shift.setBookedAt(new Date(object.getJSONObject("bookedAt").getLong("_seconds") * 1000));
        } catch (Exception ignored) {
        }
        try {
            // A missing or non-object display key leaves display null.
            shift.display = DriverShiftDisplay.jsonTModel(object.getJSONObject("display"));
        } catch (Exception ignored) {
        }
        return shift;
    }

    public static class Database {
        public interface Listener_getDriverWorkingShifts {
            void onResult(List<DriverShift> list);
        }

        /**
         * Runs asynchronously, and the listener is called once with a list that is empty when the
         * query fails, when Mtd.isQuery rejects the result or when nothing matches, so callers
         * cannot tell a failure from having no shifts.
         */
        public static void getDriverWorkingShifts(String driverId, final Listener_getDriverWorkingShifts listener) {
            // Shifts are stored at DriverShifts/Shifts/Shifts, and both filters are equality
            // matches on Keys names, with status compared against the string WORKING.
            Mtd.fs()
                    .collection("DriverShifts")
                    .document("Shifts")
                    .collection("Shifts")
                    .whereEqualTo(Keys.driverId.name(), driverId)
                    .whereEqualTo(Keys.status.name(), STATES_status.WORKING.name())
                    .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(Task<QuerySnapshot> task) {
                            List<DriverShift> list = new ArrayList<>();
                            if (task.isSuccessful()) {
                                if (Mtd.isQuery(task.getResult())) {
                                    for (DocumentSnapshot ds : task.getResult().getDocuments()) {
                                        // Each document is mapped onto this class by field name.
                                        DriverShift driverShift = ds.toObject(DriverShift.class);
                                        list.add(driverShift);
                                    }
                                }
                            }
                            listener.onResult(list);
                        }
                    });
        }
    }
}

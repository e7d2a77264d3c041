/*
 * Holds the text shown for one driver shift and builds it from a JSON object. jsonTModel creates
 * an empty instance and copies each known key into the public field of the same name. Every field
 * is read as a string except the boolean isCurrent. A field whose key is absent or unreadable
 * keeps its Java default, null or false, so display code should expect nulls.
 */
package com.braretor.driver.fbmodel;

import org.json.JSONObject;

public class DriverShiftDisplay {

    /**
     * String constants whose values equal their own names; being Strings, they should be matched
     * with equals rather than ==.
     */
    public static class ActionStatus {
        public static final String requestBreak = "requestBreak";
        public static final String endBreak = "endBreak";
        public static final String startShift = "startShift";
        public static final String cancelRequestBreak = "cancelRequestBreak";
        public static final String requestExtend = "requestExtend";
        public static final String cancelRequestExtend = "cancelRequestExtend";
        public static final String requestRevoke = "requestRevoke";
        public static final String cancelRevokeRequest = "cancelRevokeRequest";
    }

    public String driverName;
    public String monthName;
    public String dayOfMonth;
    public String dayOfWeek;
    public String duration;
    public String areaName;
    public String status;
    public String actionStatus;
    public String actionName;
    public String date;
    public String title;
    public String late;
    public String left;
    public String remain;
    public String passed;
    public boolean isCurrent;

    /**
     * Empty constructor used by jsonTModel, which fills the fields afterwards.
     */
    public DriverShiftDisplay() {
    }

    /**
     * Each key is read in its own try block, so a missing key, which makes getString throw, skips
     * only that field. A null jsonObject throws in every block and yields an instance with all
     * fields unset. No exception escapes, and the method never returns null.
     */
    public static DriverShiftDisplay jsonTModel(JSONObject jsonObject) {
        DriverShiftDisplay driverShiftDisplay = new DriverShiftDisplay();
        try {
            driverShiftDisplay.title = jsonObject.getString("title");
        } catch (Exception e) {

        }
        try {
            driverShiftDisplay.driverName = jsonObject.getString("driverName");
        } catch (Exception e) {

        }
        try {
            driverShiftDisplay.monthName = jsonObject.getString("monthName");
        } catch (Exception e) {

        }
        try {
            driverShiftDisplay.dayOfMonth = jsonObject.getString("dayOfMonth");
        } catch (Exception e) {

        }
        try {
            driverShiftDisplay.dayOfWeek = jsonObject.getString("dayOfWeek");
        } catch (Exception e) {

        }
        try {
            driverShiftDisplay.duration = jsonObject.getString("duration");
        } catch (Exception e) {

        }
        try {
            driverShiftDisplay.areaName = jsonObject.getString("areaName");
        } catch (Exception e) {

        }
        try {
            driverShiftDisplay.status = jsonObject.getString("status");
        } catch (Exception e) {

        }
        try {
            driverShiftDisplay.actionStatus = jsonObject.getString("actionStatus");
        } catch (Exception e) {

        }
        try {
            driverShiftDisplay.actionName = jsonObject.getString("actionName");
        } catch (Exception e) {

        }
        try {
            driverShiftDisplay.date = jsonObject.getString("date");
        } catch (Exception e) {

        }
        try {
            driverShiftDisplay.late = jsonObject.getString("late");
        } catch (Exception e) {

        }
        try {
            driverShiftDisplay.left = jsonObject.getString("left");
        } catch (Exception e) {

        }
        try {
            driverShiftDisplay.remain = jsonObject.getString("remain");
        } catch (Exception e) {

        }
        try {
            driverShiftDisplay.passed = jsonObject.getString("passed");
        } catch (Exception e) {

        }
        // isCurrent stays false unless the key exists and getBoolean accepts its value.
        try {
            driverShiftDisplay.isCurrent = jsonObject.getBoolean("isCurrent");
        } catch (Exception e) {

        }
        return driverShiftDisplay;
    }
}

/*
 * Builds a date record from a JSON object by copying seven string fields, each read on its own.
 */
package com.braretor.driver.localmodel;

import org.json.JSONObject;

public class ShiftDate {

    public String
            dayOfWeek,
            dayOfMonth,
            monthName,
            monthNom,
            year,
            date,
            millis;

    /**
     * A missing key, or a null jsonObject, only leaves the matching fields null; every read
     * catches its own exception, so one bad key never stops the others and the method always
     * returns an object.
     */
    public static ShiftDate jsonTModel(JSONObject jsonObject) {

        ShiftDate d = new ShiftDate();

        try {
            d.dayOfWeek = jsonObject.getString("dayOfWeek");
        } catch (Exception ignored) {
        }

        try {
            d.dayOfMonth = jsonObject.getString("dayOfMonth");
        } catch (Exception ignored) {
        }

        try {
            d.monthName = jsonObject.getString("monthName");
        } catch (Exception ignored) {
        }

        try {
            d.monthNom = jsonObject.getString("monthNom");
        } catch (Exception ignored) {
        }

        try {
            d.year = jsonObject.getString("year");
        } catch (Exception ignored) {
        }

        try {
            d.date = jsonObject.getString("date");
        } catch (Exception ignored) {
        }

        try {
            d.millis = jsonObject.getString("millis");
        } catch (Exception ignored) {
        }

        return d;
    }

}

/*
 * Holds an offer's id, localized name, value, and restaurant and app percent and payment, all as
 * strings except the name. It can be filled through setters, through the all-fields constructor,
 * or by parsing a JSONObject.
 */
package com.braretor.driver.fbmodel;

import org.json.JSONObject;

public class AppliedOffer {
    public String id;
    public Localizable name;
    public String value;
    public String restaurantPercent;
    public String restaurantPayment;
    public String appPercent;
    public String appPayment;

    /**
     * Leaves every field null.
     */
    public AppliedOffer() {
    }

    public AppliedOffer(String id, String value, String restaurantPercent, String restaurantPayment, String appPercent, String appPayment, Localizable name) {
        this.id = id;
        this.value = value;
        this.restaurantPercent = restaurantPercent;
        this.restaurantPayment = restaurantPayment;
        this.appPercent = appPercent;
        this.appPayment = appPayment;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRestaurantPercent() {
        return restaurantPercent;
    }

    public void setRestaurantPercent(String restaurantPercent) {
        this.restaurantPercent = restaurantPercent;
    }

    public String getRestaurantPayment() {
        return restaurantPayment;
    }

    public void setRestaurantPayment(String restaurantPayment) {
        this.restaurantPayment = restaurantPayment;
    }

    public String getAppPercent() {
        return appPercent;
    }

    public void setAppPercent(String appPercent) {
        this.appPercent = appPercent;
    }

    public String getAppPayment() {
        return appPayment;
    }

    public void setAppPayment(String appPayment) {
        this.appPayment = appPayment;
    }

    public Localizable getName() {
        return name;
    }

    public void setName(Localizable name) {
        this.name = name;
    }

    /**
     * Each key is read in its own try block, so a missing or wrong-typed key leaves only that
     * field null and the rest still load.
     */
    public AppliedOffer(JSONObject object) {
        try {
            // Using get().toString() accepts numbers as well as strings: a value of 12.5 becomes
            // "12.5".
            this.id = object.get("id").toString();
        } catch (Exception ignored) {
        }
        try {
            // getJSONObject throws when name is absent or not an object, and name then stays null.
            this.name = new Localizable(object.getJSONObject("name"));
        } catch (Exception ignored) {
        }
        try {
            this.value = object.get("value").toString();
        } catch (Exception ignored) {
        }
        try {
            this.restaurantPercent = object.get("restaurantPercent").toString();
        } catch (Exception ignored) {
        }
        try {
            this.restaurantPayment = object.get("restaurantPayment").toString();
        } catch (Exception ignored) {
        }
        try {
            this.appPercent = object.get("appPercent").toString();
        } catch (Exception ignored) {
        }
        try {
            this.appPayment = object.get("appPayment").toString();
        } catch (Exception ignored) {
        }
    }
}

/*
 * Holds a kitchen branch's address as six text parts, each filled from the stored record and left
 * null when that key is missing.
 */
package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

/**
 * The address of a kitchen branch, held in Branch.kitchen.
 */
@Keep
public class Kitchen {
    public String area;
    public String street;
    public String building;
    public String floor;
    public String flat;
    public String notes;

    /**
     * The database client needs this empty constructor to build the object before setting its
     * fields.
     */
    public Kitchen() {
    }

    public String getArea() {
        return area;
    }

    public String getStreet() {
        return street;
    }

    public String getBuilding() {
        return building;
    }

    public String getFloor() {
        return floor;
    }

    public String getFlat() {
        return flat;
    }

    public String getNotes() {
        return notes;
    }
}

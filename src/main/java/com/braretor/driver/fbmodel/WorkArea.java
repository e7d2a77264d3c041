package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

/**
 * A work area from WorkArea/<areaId>; area is its display name.
 */
@Keep
public class WorkArea {
    /**
     * The display name; the area key is the record id, not this field.
     */
    public String area;

    /**
     * This no-argument constructor is required by the mapper.
     */
    public WorkArea() {
    }

    public String getArea() {
        return area;
    }
}

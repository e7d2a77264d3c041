package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

import java.util.List;

/**
 * One option group of a meal. id is not stored: the reader sets it to the group's position in
 * the meal's list.
 */
@Keep
public class GroupIndex {
    public String id;
    public String name;
    public List<MealIndex> items;

    /**
     * This no-argument constructor is required by the mapper.
     */
    public GroupIndex() {
    }

    public String getId() {
        return id;
    }

    /**
     * Readers call this after mapping with the list position as text, e.g. "0" for the first
     * group.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public List<MealIndex> getItems() {
        return items;
    }
}

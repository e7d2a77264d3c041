package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

import java.util.List;

/**
 * A menu meal from Meal/<restaurantId>/<categoryId>/meals/<mealId>. Its option groups are a
 * list, so a group is found by its position.
 */
@Keep
public class Meal {
    public String name;
    public String desc;
    /**
     * A group's id is its index here, so reordering the stored list changes every later group's
     * id.
     */
    public List<GroupIndex> options;

    /**
     * This no-argument constructor is required by the mapper.
     */
    public Meal() {
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public List<GroupIndex> getOptions() {
        return options;
    }
}

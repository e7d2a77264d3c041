/*
 * Describes one chosen item: which meal and category it refers to, how many, a free-text note, a
 * weight, prices and the chosen options. It is a plain record whose fields are public and whose
 * accessors each only return or replace one field, so nothing here computes or checks totals.
 */
package com.braretor.driver.fbmodel;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public class Pick {
    /**
     * Options form a two-level map of String keys down to MealIndex values; either level can be
     * absent, so code iterating it must handle a null outer map and null inner maps.
     */
    public Map<String, Map<String, MealIndex>> options;
    public String mealId;
    public String categoryId;
    public String note;
    /**
     * A primitive int, so an unset count reads as 0, not null.
     */
    public int quantity;
    public String id;
    /**
     * mealId and meal are stored separately; no code here checks that they refer to the same meal.
     */
    public Meal meal;
    /**
     * Prices are boxed Float and can be null, so unboxing a null unitPrice or subTotal into a
     * float throws NullPointerException. subTotal is stored as given and not derived here, so with
     * unitPrice 2.5 and quantity 4 it need not equal 10.
     */
    public Float unitPrice;
    public Float subTotal;
    public String weight;

    public Pick() {
    }

    public Pick(Map<String, Map<String, MealIndex>> options, String mealId, String categoryId, String note, int quantity, String id, Meal meal, Float unitPrice, Float subTotal, String weight) {
        this.options = options;
        this.mealId = mealId;
        this.categoryId = categoryId;
        this.note = note;
        this.quantity = quantity;
        this.id = id;
        this.meal = meal;
        this.unitPrice = unitPrice;
        this.subTotal = subTotal;
        this.weight = weight;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getId() {
        return id;
    }

    public Meal getMeal() {
        return meal;
    }

    public String getMealId() {
        return mealId;
    }

    public String getNote() {
        return note;
    }

    public Map<String, Map<String, MealIndex>> getOptions() {
        return options;
    }

    public int getQuantity() {
        return quantity;
    }

    public Float getSubTotal() {
        return subTotal;
    }

    public Float getUnitPrice() {
        return unitPrice;
    }

    public String getWeight() {
        return weight;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMeal(Meal meal) {
        this.meal = meal;
    }

    public void setMealId(String mealId) {
        this.mealId = mealId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOptions(Map<String, Map<String, MealIndex>> options) {
        this.options = options;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSubTotal(Float subTotal) {
        this.subTotal = subTotal;
    }

    public void setUnitPrice(Float unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}

/*
 * Plain holder for a named selection and its items, each with a name and a price kept as text.
 */
package com.braretor.driver.localmodel;

import java.util.List;

public class ReadableSelection {
    public String name;
    public List<Item>items;

    public static class Item {
        public String name,price;
        public static final String
                name_KEY = "name",
                price_KEY = "price";
    }
}

package models;

/**
 * One chosen option item. The price is kept as the meal stores it.
 */
public class OptionItem {
    private String name;
    private String price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}

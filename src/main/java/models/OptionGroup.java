package models;

import java.util.List;

/**
 * One meal option group with the items chosen from it, as shown in the pick details.
 */
public class OptionGroup {
    private String name;
    private List<OptionItem> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<OptionItem> getItems() {
        return items;
    }

    public void setItems(List<OptionItem> items) {
        this.items = items;
    }
}

/*
 * Holds one named group of options together with its list of selections, filled either through the
 * two-argument constructor or through the setters after the empty one.
 */
package com.braretor.driver.localmodel;

import java.util.List;

public class OptionItem {
    public OptionItem(){}

    public OptionItem(String group,List<SelectionModel> listSelections){
        this.group=group;
        this.listSelections=listSelections;
    }
    private String group;

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public List<SelectionModel> getListSelections() {
        return listSelections;
    }

    public void setListSelections(List<SelectionModel> listSelections) {
        this.listSelections = listSelections;
    }

    private List<SelectionModel> listSelections;
}

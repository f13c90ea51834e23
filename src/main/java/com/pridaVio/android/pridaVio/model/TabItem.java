package com.pridaVio.android.pridaVio.model;

/**
 * One history tab: its title and its type, which is the action the tab's list is loaded with.
 */
public class TabItem {
    String name;
    String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

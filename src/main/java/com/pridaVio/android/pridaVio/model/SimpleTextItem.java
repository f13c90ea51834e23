package com.pridaVio.android.pridaVio.model;

/**
 * A test type for the type spinner: its id and its name, shown as the item's text.
 */
public class SimpleTextItem {
    int id;
    String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return type;
    }
}

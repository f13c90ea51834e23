package com.pridaVio.android.pridaVio.model;

/**
 * One main exam category offered at enrolment: its id and name.
 */
public class CategoryItem {
    String id;
    String name;

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}

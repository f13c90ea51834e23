package com.pridaVio.android.pridaVio.model;

/**
 * One batch of the student_batch reply, offered as a checkbox on the leave form.
 */
public class BatchModel {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

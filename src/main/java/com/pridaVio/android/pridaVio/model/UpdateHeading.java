package com.pridaVio.android.pridaVio.model;

/**
 * A heading (group) of GK updates, as the gk-updates.php reply gives it: id and title. The id is
 * what GkUpdatesDatewise sends as headId.
 */
public class UpdateHeading {
    String id;
    String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

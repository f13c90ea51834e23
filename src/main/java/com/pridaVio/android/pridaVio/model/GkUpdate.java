package com.pridaVio.android.pridaVio.model;

/**
 * One row of the GK updates lists. A heading row holds only its heading; an item row holds the
 * post's id, title, date, its heading's title and (in the card pager) its logo.
 */
public class GkUpdate {
    UpdateHeading heading;
    String headingTitle;
    String id;
    String title;
    String date;
    String logo;

    public UpdateHeading getHeading() {
        return heading;
    }

    public void setHeading(UpdateHeading heading) {
        this.heading = heading;
    }

    public void setHeadingTitle(String headingTitle) {
        this.headingTitle = headingTitle;
    }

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}

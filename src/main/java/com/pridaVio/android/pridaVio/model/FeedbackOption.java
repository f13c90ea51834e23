package com.pridaVio.android.pridaVio.model;

/**
 * A feedback choice shown for a rating: its id, rating, ismock flag, text and whether the user
 * has selected it. selected is explicitly false by default. rating and isMock can be set but have
 * no getters here, and no range is enforced.
 */
public class FeedbackOption {
    int id;
    int rating;
    int isMock;
    String text;
    boolean selected = false;

    public String getText() {
        return this.text;
    }

    public int getId() {
        return this.id;
    }

    public boolean getSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsMock(int isMock) {
        this.isMock = isMock;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }
}

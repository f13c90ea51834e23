package com.pridaVio.android.pridaVio.model;

/**
 * Query settings. enabled is explicitly false by default. limit and offset can be set but have no
 * getters here, and no range is enforced.
 */
public class QueryOptions {
    int priority;
    int limit;
    int offset;
    String text;
    boolean enabled = false;

    public String getText() {
        return this.text;
    }

    public int getPriority() {
        return this.priority;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}

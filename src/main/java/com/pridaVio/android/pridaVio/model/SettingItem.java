package com.pridaVio.android.pridaVio.model;

/**
 * Title with an on/off flag. enabled is false until set.
 */
public class SettingItem {
    private String title;
    private boolean enabled;

    public String getTitle() {
        return this.title;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

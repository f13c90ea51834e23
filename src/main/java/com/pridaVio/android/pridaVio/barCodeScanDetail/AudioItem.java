/*
 * Holds one audio row's data for AudioAdapter: display name, audio URL, status, played value and
 * barcode flag, along with other text fields set by callers.
 */
package com.pridaVio.android.pridaVio.barCodeScanDetail;

public class AudioItem {
    String title;
    String audioUrl;
    /**
     * AudioAdapter reads 0 as not finished, which keeps the done button hidden, and any other
     * value as finished.
     */
    int status;
    String label;
    /**
     * AudioAdapter reads 1 as played and any other value as not yet played.
     */
    int played;
    /**
     * Boxed, so it starts as null; AudioAdapter unboxes it for rows that have an audio URL.
     */
    Boolean barcode;
    public String getNote() {
        return note;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    String note;

    public int getStatus() {
        return status;
    }
    String name;
    String subtitle;

    public String getTitle() {
        return title;
    }
    String code;

    public int getPlayed() {
        return played;
    }

    public String getName() {
        return name;
    }

    public Boolean getBarcode() {
        return barcode;
    }

    public String getCode() {
        return code;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPlayed(int played) {
        this.played = played;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setBarcode(Boolean barcode) {
        this.barcode = barcode;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

/*
 * A plain holder of three strings: each field stays null until its setter is called, and nothing
 * here checks, converts or compares values.
 */
package com.pridaVio.android.pridaVio.userprofile.model;

/**
 * One batch's attendance percentage from the profile reply's "attendance" array, filled by
 * ProfileJsonParser.parseBatchPercentages.
 */
public class AttendanceItem {
    private String batchId;
    private String batchName;
    /**
     * Kept as text, so the value is exactly what was set; nothing in this class parses it as a
     * number.
     */
    private String percentage;

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }
}

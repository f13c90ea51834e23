/*
 * A plain holder of three strings: each field stays null until its setter is called, and no value
 * is checked or converted.
 */
package com.pridaVio.android.pridaVio.userprofile.model;

/**
 * One course and batch from the profile reply's "course" array, filled by
 * ProfileJsonParser.parseCourseBatches.
 */
public class CourseBatch {
    private String courseName;
    private String batchName;
    /**
     * Held as a string, not a date, so any format or ordering is up to whoever reads it.
     */
    private String endDate;

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}

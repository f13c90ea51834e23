/*
 * A data holder for one assigned course: each setter stores its value unchanged and each getter
 * returns it, with no parsing, trimming or null checks, so a getter yields null for any string
 * that was never set.
 */
package com.pridaVio.android.pridaVio.model;

/**
 * An assigned course. Status: 0 active, 1 upcoming, 2 expired.
 */
public class Course {
    String courseId;
    /**
     * clientId, catId and allowType have setters but no getters in this class.
     */
    String clientId;
    String catId;
    String courseName;
    String allowType;
    String date;
    /**
     * If status is never set it stays 0, which the class comment counts as active.
     */
    int status;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCourseName() {
        return courseName;
    }

    /** The row title is the course name. */
    public String getTitle() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setAllowType(String allowType) {
        this.allowType = allowType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

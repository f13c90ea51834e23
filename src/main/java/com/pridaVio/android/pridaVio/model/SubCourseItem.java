package com.pridaVio.android.pridaVio.model;

/**
 * A sub-course of a course: its id and name (one tab each).
 */
public class SubCourseItem {
    String subCourseId;
    String subCourseName;

    public String getSubCourseId() {
        return subCourseId;
    }

    public void setSubCourseId(String subCourseId) {
        this.subCourseId = subCourseId;
    }

    public String getSubCourseName() {
        return subCourseName;
    }

    public void setSubCourseName(String subCourseName) {
        this.subCourseName = subCourseName;
    }
}

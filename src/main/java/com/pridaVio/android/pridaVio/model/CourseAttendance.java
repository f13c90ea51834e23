package com.pridaVio.android.pridaVio.model;

/**
 * Attendance of one course: its name and the percentage attended.
 */
public class CourseAttendance {
    String courseName;
    float percentage;

    public String getCourseName() {
        return courseName;
    }

    public float getPercentage() {
        return percentage;
    }
}

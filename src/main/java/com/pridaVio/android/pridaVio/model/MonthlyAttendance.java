package com.pridaVio.android.pridaVio.model;

/**
 * One month of the "Attendance" array of the view_attendance reply, shown by
 * MonthlyAttendanceAdapter.
 */
public class MonthlyAttendance {
    private String month;
    private String percentage;
    private String attendanceMessage;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public void setAttendanceMessage(String attendanceMessage) {
        this.attendanceMessage = attendanceMessage;
    }
}

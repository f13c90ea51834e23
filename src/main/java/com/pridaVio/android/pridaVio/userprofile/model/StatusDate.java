/*
 * Pairs a status string with a date string; BatchJsonParser.parseStatusDates also uses one
 * instance as a header row holding the column labels.
 */
package com.pridaVio.android.pridaVio.userprofile.model;

public class StatusDate {
    String status;
    String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

/*
 * Holds one leave entry as filled by ProfileJsonParser.parseLeaves: batch name, from and to dates,
 * month, reason and status text as strings, plus a separate numeric status value.
 */
package com.pridaVio.android.pridaVio.userprofile.model;

public class LeaveRecord {

    private String batchName;
    private String fromDate;
    private String toDate;
    private String status;
    private String reason;
    /**
     * Read with getInt from status_val, so a value that is not a number makes parseLeaves stop at
     * this entry, while the textual status beside it is read with getString.
     */
    private int statusVal;
    private String month;

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public int getStatusVal() {
        return statusVal;
    }

    public void setStatusVal(int statusVal) {
        this.statusVal = statusVal;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setReason(String reason){
        this.reason=reason;
    }


    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

}

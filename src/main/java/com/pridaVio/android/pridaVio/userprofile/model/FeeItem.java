/*
 * A plain holder of three strings: each field stays null until set, and nothing here checks or
 * converts them.
 */
package com.pridaVio.android.pridaVio.userprofile.model;

/**
 * One fee entry from the profile reply's "fee" array, filled by ProfileJsonParser.parsePayments.
 */
public class FeeItem {
    /**
     * Text, not a number, so sums or comparisons need parsing by the caller.
     */
    private String amount;
    private String date;
    private String status;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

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

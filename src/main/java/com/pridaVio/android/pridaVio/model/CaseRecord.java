package com.pridaVio.android.pridaVio.model;

import java.io.Serializable;

/**
 * Plain serializable holder with no validation. Every setter stores its argument as given, so null
 * strings and any int value are kept. version starts at 1 and stateCode at "0"; the other fields
 * keep Java defaults (null or 0) until set.
 */
public class CaseRecord implements Serializable {
    String title;
    String description;
    int total;
    String label;
    String message;
    int rank;
    int score;
    int limit;
    /**
     * Defaults to 1 rather than 0, so a record built without setVersion still reports version 1.
     */
    int version = 1;
    String code;
    String dateText;
    String ticketKey;
    String type;
    String status;
    String reference;
    /**
     * Starts as the string "0", not null, so getStateCode on a fresh record returns "0".
     */
    String stateCode = "0";
    /**
     * count and pageIndex have setters but no getters in this class, so they are only readable
     * through package access.
     */
    int count;
    int pageIndex;
    String sessionToken;

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public void setTicketKey(String ticketKey) {
        this.ticketKey = ticketKey;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public String getLabel() {
        return this.label;
    }

    public String getMessage() {
        return this.message;
    }

    public int getScore() {
        return this.score;
    }

    public int getLimit() {
        return this.limit;
    }

    public int getVersion() {
        return this.version;
    }

    public String getCode() {
        return this.code;
    }

    public int getTotal() {
        return this.total;
    }

    public String getDateText() {
        return this.dateText;
    }

    public String getTicketKey() {
        return this.ticketKey;
    }

    public String getType() {
        return this.type;
    }

    public String getStatus() {
        return this.status;
    }

    public String getReference() {
        return this.reference;
    }

    public String getStateCode() {
        return this.stateCode;
    }

    public int getRank() {
        return this.rank;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

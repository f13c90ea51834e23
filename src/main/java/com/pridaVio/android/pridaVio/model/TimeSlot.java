package com.pridaVio.android.pridaVio.model;

/**
 * Time window kept as strings. Nothing checks that startTime precedes endTime or that
 * durationMinutes matches them.
 */
public class TimeSlot {
    String startTime;
    String endTime;
    /**
     * slots has a setter but no getter in this class.
     */
    int slots;
    int durationMinutes;

    public String getEndTime() {
        return this.endTime;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public int getDurationMinutes() {
        return this.durationMinutes;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setSlots(int slots) {
        this.slots = slots;
    }

    public void setDurationMinutes(int durationMinutes) {
        this.durationMinutes = durationMinutes;
    }
}

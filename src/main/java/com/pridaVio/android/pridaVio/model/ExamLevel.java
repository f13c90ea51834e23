package com.pridaVio.android.pridaVio.model;

/**
 * An exam level row for ExamLevelAdapter: the level's name and its number of tests. Nothing
 * sets or reads endTime or slots.
 */
public class ExamLevel {
    String levelName;
    String endTime;
    /**
     * slots has a setter but no getter in this class.
     */
    int slots;
    int testCount;

    public String getEndTime() {
        return this.endTime;
    }

    public String getLevelName() {
        return this.levelName;
    }

    public int getTestCount() {
        return this.testCount;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setSlots(int slots) {
        this.slots = slots;
    }

    public void setTestCount(int testCount) {
        this.testCount = testCount;
    }
}

package com.pridaVio.android.pridaVio.model;

/** An exam section row: its name, its number of tests and of attempted tests. */
public class ExamSection {
    private String name = "";
    private int testCount, attemptCount;

    public String getName() { return name; }
    public int getTestCount() { return testCount; }
    public int getAttemptCount() { return attemptCount; }
}

package com.pridaVio.android.pridaVio.model;

/**
 * A test stored on the device (table test_json): its name and id.
 */
public class StoredTest {
    String testName;
    String testId;

    public String getTestId() {
        return this.testId;
    }

    public String getTestName() {
        return this.testName;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }
}

package com.pridaVio.android.pridaVio.barCodeScanDetail;

import java.io.Serializable;

/**
 * Serializable so it can travel as an Intent extra; all values are kept as strings, including
 * times and the mock flag.
 */
public class ExtraInfo implements Serializable {
    private String testId;
    private String testName;
    private String category;
    private String categoryName;
    private String language;
    private String mockFlag;
    private String endTime;
    private String startTime;


    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMockFlag(String mockFlag) {
        this.mockFlag = mockFlag;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }


    public void setTestId(String testId) {
        this.testId = testId;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }


    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Sets categoryName despite the parameter being named category.
     */
    public void setCategoryName(String category) {
        this.categoryName = category;
    }

}

package com.pridaVio.android.pridaVio.barCodeScanDetail;

import java.io.Serializable;

/**
 * The writing-sheets test of a scanned barcode, filled from the response's writing-sheets object.
 * Serializable so it can travel as an Intent extra; all values are kept as strings, including the
 * status and the schedule day and month.
 */
public class WritingTest implements Serializable {
    private String testId;
    private String testName;
    private String ttakenId;
    private String testCode;
    private String productId;
    private String scheduleDay;
    private String scheduleMonth;
    private String testStatus;


    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setScheduleDay(String scheduleDay) {
        this.scheduleDay = scheduleDay;
    }

    public void setScheduleMonth(String scheduleMonth) {
        this.scheduleMonth = scheduleMonth;
    }


    public void setTestId(String testId) {
        this.testId = testId;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }


    public void setTestStatus(String testStatus) {
        this.testStatus = testStatus;
    }
    public void setTtakenId(String ttakenId) {
        this.ttakenId = ttakenId;
    }

    public void setTestCode(String testCode) {
        this.testCode = testCode;
    }

}

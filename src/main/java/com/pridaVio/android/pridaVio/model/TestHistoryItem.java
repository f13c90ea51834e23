/*
 * Holds one past-attempt row with no logic beyond storing values. Every string field starts null
 * except testType, which starts "", and every int starts 0 until set. Several getters expose a
 * field under another name (getTakenId reads testTaken, getResultType reads handle, getLink reads
 * analysisLink), so a value has to be traced through both its setter name and its getter name.
 */
package com.pridaVio.android.pridaVio.model;

/**
 * One past attempt in the test history. The screens fill it with the reply's names (added_date,
 * test_taken, handle, analysis_link, category_id, category) and the row adapter reads the same
 * values as date, taken id, result type (handle 0 opens the web link), link, main category id and
 * main category name.
 */
public class TestHistoryItem {
    String testName;
    String testId;
    String score;
    /**
     * maxScore has a setter but no getter in this class.
     */
    String maxScore;
    String testTaken;
    String addedDate;
    String categoryId;
    String category;
    String analysisLink;
    /**
     * Starting at "" means getTestType returns "" on a fresh item and returns null only after
     * setTestType(null).
     */
    String testType = "";
    /**
     * If handle is never set, getResultType returns 0.
     */
    int handle;
    int sectionCount;
    int isMock;
    /**
     * isHeader, isMock, lang and sectionCount take any int, including negatives, and nothing here
     * bounds them.
     */
    int isHeader;
    int lang;
    /** 1 when the attempt's PDF report is on the device. */
    int reportExists;

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setMaxScore(String maxScore) {
        this.maxScore = maxScore;
    }

    public String getTakenId() {
        return testTaken;
    }

    public void setTestTaken(String testTaken) {
        this.testTaken = testTaken;
    }

    public String getDate() {
        return addedDate;
    }

    public void setAddedDate(String addedDate) {
        this.addedDate = addedDate;
    }

    public String getMainCatId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getMainCatName() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getLink() {
        return analysisLink;
    }

    public void setAnalysisLink(String analysisLink) {
        this.analysisLink = analysisLink;
    }

    public String getTestType() {
        return testType;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    public int getResultType() {
        return handle;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    public int getSectionCount() {
        return sectionCount;
    }

    public void setSectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
    }

    public int getIsMock() {
        return isMock;
    }

    public void setIsMock(int isMock) {
        this.isMock = isMock;
    }

    public int getIsHeader() {
        return isHeader;
    }

    public void setIsHeader(int isHeader) {
        this.isHeader = isHeader;
    }

    public int getLang() {
        return lang;
    }

    public void setLang(int lang) {
        this.lang = lang;
    }

    /**
     * setReportExists, setReportAvailable and setDownloadStatus all write the same reportExists
     * field, so the last call wins. For example, setReportAvailable(1) followed by
     * setDownloadStatus(0) leaves 0.
     */
    public void setReportExists(int reportExists) {
        this.reportExists = reportExists;
    }

    /**
     * Same field as setReportExists; no separate availability value is kept.
     */
    public void setReportAvailable(int reportAvailable) {
        this.reportExists = reportAvailable;
    }

    /**
     * Overwrites reportExists as well, and the class has no getter for this field.
     */
    public void setDownloadStatus(int downloadStatus) {
        this.reportExists = downloadStatus;
    }
}

package com.pridaVio.android.pridaVio.model;

/**
 * A test of a course topic. The topic adapter fills it with the reply's names (total_ques, time,
 * cat_id, handle, analysis_link, cat_name, start_date) and the test list reads the same values as
 * question count, time limit, main category id, test type (handle 0 is a web test), link, main
 * category name and date. Optional values keep the defaults below when the reply leaves them out:
 * a test without "handle" is a native test (1).
 */
public class TestItem2 {
    String testId;
    String testName;
    String totalQues;
    String time;
    String marks;
    String ttakenId;
    String catId;
    String catName = "";
    String analysisLink = "";
    String startDate = "";
    int lang;
    int handle = 1;
    int isHeader;
    int isMock;
    int attempted;
    int sectionCount;

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getQuestionCount() {
        return totalQues;
    }

    public void setTotalQues(String totalQues) {
        this.totalQues = totalQues;
    }

    public String getTimeLimit() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getTtakenId() {
        return ttakenId;
    }

    public void setTtakenId(String ttakenId) {
        this.ttakenId = ttakenId;
    }

    public String getMainCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getMainCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getLink() {
        return analysisLink;
    }

    public void setAnalysisLink(String analysisLink) {
        this.analysisLink = analysisLink;
    }

    public String getDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public int getLang() {
        return lang;
    }

    public void setLang(int lang) {
        this.lang = lang;
    }

    public int getTestType() {
        return handle;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    public int getIsHeader() {
        return isHeader;
    }

    public void setIsHeader(int isHeader) {
        this.isHeader = isHeader;
    }

    public int getIsMock() {
        return isMock;
    }

    public void setIsMock(int isMock) {
        this.isMock = isMock;
    }

    public void setAttempted(int attempted) {
        this.attempted = attempted;
    }

    public int getSectionCount() {
        return sectionCount;
    }

    public void setSectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
    }
}

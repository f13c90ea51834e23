package com.pridaVio.android.pridaVio.model;

import java.io.Serializable;

/**
 * One of the user's assigned tests, as MyAssignedTests reads it from the my_assign_tests reply.
 * Plain serializable holder with no validation. Every setter stores its argument as given, so null
 * strings and any int value are kept. lang starts at 1 and ttakenId at "0"; the other fields
 * keep Java defaults (null or 0) until set.
 */
public class AssignedTest implements Serializable {
    String analysisLink;
    String assignedDate;
    int sectionCount;
    String categoryId;
    String category;
    int handle;
    int isMock;
    int isHeader;
    /**
     * Defaults to 1 rather than 0, so a record built without setLang still reports lang 1.
     */
    int lang = 1;
    String numQues;
    String status;
    String startDate;
    String testId;
    String testName;
    String time;
    /**
     * Starts as the string "0", not null, so getTtakenId on a fresh record returns "0".
     */
    String ttakenId = "0";
    /**
     * reportExists and attempted have setters but no getters in this class, so they are only
     * readable through package access.
     */
    int reportExists;
    int attempted;
    String totalScore;

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public void setSectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setAttempted(int attempted) {
        this.attempted = attempted;
    }

    public void setTtakenId(String ttakenId) {
        this.ttakenId = ttakenId;
    }

    public String getAnalysisLink() {
        return this.analysisLink;
    }

    public String getAssignedDate() {
        return this.assignedDate;
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public String getCategory() {
        return this.category;
    }

    public int getIsMock() {
        return this.isMock;
    }

    public int getIsHeader() {
        return this.isHeader;
    }

    public int getLang() {
        return this.lang;
    }

    public String getNumQues() {
        return this.numQues;
    }

    public int getSectionCount() {
        return this.sectionCount;
    }

    public String getStatus() {
        return this.status;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public String getTestId() {
        return this.testId;
    }

    public String getTestName() {
        return this.testName;
    }

    public String getTime() {
        return this.time;
    }

    public String getTtakenId() {
        return this.ttakenId;
    }

    public int getHandle() {
        return this.handle;
    }

    public void setAnalysisLink(String analysisLink) {
        this.analysisLink = analysisLink;
    }

    public void setAssignedDate(String assignedDate) {
        this.assignedDate = assignedDate;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setReportExists(int reportExists) {
        this.reportExists = reportExists;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    public void setIsMock(int isMock) {
        this.isMock = isMock;
    }

    public void setIsHeader(int isHeader) {
        this.isHeader = isHeader;
    }

    public void setLang(int lang) {
        this.lang = lang;
    }

    public void setNumQues(String numQues) {
        this.numQues = numQues;
    }
}

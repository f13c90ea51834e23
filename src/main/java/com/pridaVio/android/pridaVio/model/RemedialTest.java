package com.pridaVio.android.pridaVio.model;

/**
 * One remedial test row, its fields named by the reply keys they hold. ttakenId and testId start
 * as empty strings, so their getters return "" rather than null on a fresh object; the other
 * strings start null.
 */
public class RemedialTest {
    String testName;
    String subjectId;
    String weakTopics;
    String categoryName;
    /**
     * lang, sectionCount, isMock, totalQuestions and totalTime accept any value, including
     * negatives; nothing here bounds them.
     */
    int lang;
    String date;
    int sectionCount;
    int isMock;
    String ttakenId;
    String testId;
    int totalQuestions;
    int totalTime;

    /**
     * Empty-string defaults let callers concatenate ttakenId and testId without a null check,
     * until a setter stores null.
     */
    public RemedialTest() {
        this.ttakenId = "";
        this.testId = "";
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public String getDate() {
        return this.date;
    }

    public int getSectionCount() {
        return this.sectionCount;
    }

    public int getLang() {
        return this.lang;
    }

    public int getIsMock() {
        return this.isMock;
    }

    public String getSubjectId() {
        return this.subjectId;
    }

    public String getTestId() {
        return this.testId;
    }

    public String getTestName() {
        return this.testName;
    }

    public int getTotalQuestions() {
        return this.totalQuestions;
    }

    public int getTotalTime() {
        return this.totalTime;
    }

    public String getTtakenId() {
        return this.ttakenId;
    }

    public String getWeakTopics() {
        return this.weakTopics;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
    }

    public void setLang(int lang) {
        this.lang = lang;
    }

    public void setIsMock(int isMock) {
        this.isMock = isMock;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public void setTotalQuestions(int totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public void setTtakenId(String ttakenId) {
        this.ttakenId = ttakenId;
    }

    public void setWeakTopics(String weakTopics) {
        this.weakTopics = weakTopics;
    }
}

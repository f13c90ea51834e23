/*
 * Holds the state of one searched-test row with no logic beyond storing and returning values: each
 * setter writes its field unchanged and each getter reads it back, so nothing is parsed, trimmed
 * or checked. Counts such as totalQues, totalTime, commentCount and totalAttempts are kept as
 * strings, and any arithmetic on them needs the caller to parse them. The ints and booleans start
 * at 0 and false, and strings other than challengeId start null until their setter runs.
 */
package com.pridaVio.android.pridaVio.model;

/**
 * A row of the searched-test list (classes/SearchTests, adapter/SearchTestAdapter), filled from
 * one entry of the reply's test_list. challengeId starts as "" and locked, downloading and
 * downloadVisible start false; all other fields keep Java defaults until set.
 */
public class SearchTestItem {
    /**
     * buttonText has a setter but no getter in this class.
     */
    String buttonText;
    /**
     * getAnalysisLink returns null on a fresh item until setAnalysisLink is called.
     */
    String analysisLink;
    /**
     * challengeId has a setter but no getter here, so its "" start value can only be read through
     * package access.
     */
    String challengeId;
    /**
     * rating is a string and is never parsed here, so a caller that needs a number must parse it
     * and handle text that is not numeric.
     */
    String rating;
    /**
     * isHeader, handle, isAttempt and playAsChallenge accept any int, and no range or allowed set
     * of values is checked.
     */
    int isHeader;
    String testId;
    String testName;
    String totalQues;
    String totalTime;
    int playAsChallenge;
    /**
     * locked has no setter or getter here, so it stays false unless set through package access.
     */
    boolean locked;
    /**
     * progress is stored as given, and no lower or upper bound is enforced.
     */
    int progress;
    String lockType;
    int sectionCount;
    String date;
    String commentCount;
    String totalAttempts;
    boolean actionVisible;
    /**
     * Unlike challengeId, ttakenId starts null, so getTtakenId on a fresh item returns null rather
     * than "".
     */
    String ttakenId;
    /**
     * lang and isMock have getters but no setters here, so they read 0 unless assigned through
     * package access.
     */
    int lang;
    int handle;
    int isAttempt;
    int isMock;
    /**
     * downloading and downloadVisible are independent flags. Setting one never changes the other,
     * so a caller has to set both to keep them in step.
     */
    boolean downloading;
    boolean downloadVisible;

    /**
     * The boolean assignments repeat Java defaults; only challengeId changes from null to "".
     */
    public SearchTestItem() {
        this.challengeId = "";
        this.locked = false;
        this.downloading = false;
        this.downloadVisible = false;
    }

    /**
     * handle has both a setter and a getter, and the value read back is the exact int stored.
     */
    public void setHandle(int handle) {
        this.handle = handle;
    }

    public void setIsAttempt(int isAttempt) {
        this.isAttempt = isAttempt;
    }

    public void setIsHeader(int isHeader) {
        this.isHeader = isHeader;
    }

    public void setLockType(String lockType) {
        this.lockType = lockType;
    }

    public void setPlayAsChallenge(int playAsChallenge) {
        this.playAsChallenge = playAsChallenge;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setSectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public void setTotalAttempts(String totalAttempts) {
        this.totalAttempts = totalAttempts;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setTotalQues(String totalQues) {
        this.totalQues = totalQues;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public void setTtakenId(String ttakenId) {
        this.ttakenId = ttakenId;
    }

    public String getAnalysisLink() {
        return this.analysisLink;
    }

    public String getCommentCount() {
        return this.commentCount;
    }

    public boolean getDownloadVisible() {
        return this.downloadVisible;
    }

    public int getHandle() {
        return this.handle;
    }

    public int getIsAttempt() {
        return this.isAttempt;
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

    public String getLockType() {
        return this.lockType;
    }

    public int getPlayAsChallenge() {
        return this.playAsChallenge;
    }

    public boolean getDownloading() {
        return this.downloading;
    }

    public int getProgress() {
        return this.progress;
    }

    public String getRating() {
        return this.rating;
    }

    public int getSectionCount() {
        return this.sectionCount;
    }

    public String getDate() {
        return this.date;
    }

    public String getTestId() {
        return this.testId;
    }

    public String getTestName() {
        return this.testName;
    }

    public String getTotalQues() {
        return this.totalQues;
    }

    public String getTotalTime() {
        return this.totalTime;
    }

    public String getTtakenId() {
        return this.ttakenId;
    }

    /**
     * Returns false until setActionVisible(true) is called.
     */
    public boolean getActionVisible() {
        return this.actionVisible;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setActionVisible(boolean actionVisible) {
        this.actionVisible = actionVisible;
    }

    public void setAnalysisLink(String analysisLink) {
        this.analysisLink = analysisLink;
    }

    public void setChallengeId(String challengeId) {
        this.challengeId = challengeId;
    }

    public void setDownloadVisible(boolean downloadVisible) {
        this.downloadVisible = downloadVisible;
    }
}

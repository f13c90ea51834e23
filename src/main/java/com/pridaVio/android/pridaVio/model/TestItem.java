/*
 * Holds one test row as plain mutable state. Strings start as "" and numbers and flags at 0 or
 * false, except actionVisible, which starts true, so a string getter returns null only if a setter
 * stored null. Setters follow the reply's names and getters the adapter's, and several pairs cross
 * field names: setTestType fills productId, setQuestionIds is read back by getData, and setHandle
 * by getPlatformType. Two setter pairs write the same field (setButtonText and setActionText,
 * setProgress and setDownloadProgress), so whichever runs last wins.
 */
package com.pridaVio.android.pridaVio.model;

/**
 * A row of a test list (classes/Tests, adapter/TestListAdapter2). Tests fills it under the reply's
 * names (setName, setId, setLang ...), the adapter reads the same values under its own names
 * (getTestName, getTestId, getLanguage ...); each pair shares one field.
 */
public class TestItem {
    /**
     * Every string starts as "" so that rows built from partial replies read as empty text, not
     * null.
     */
    private String testTakenId = "", id = "", questionIds = "", name = "", date = "",
            offlineOnline = "", link = "", buttonText = "", challengeId = "", analysisLink = "",
            mainCatId = "", bookLink = "", productId = "";
    /**
     * Counts, times and int flags such as isMock, isHeader and unlocked are 0 until set; this
     * class gives their values no meaning.
     */
    private int unlocked, totalTime, isMock, lang, sectionCount, playAsChallenge, attempted,
            numQuestions, handle, isHeader, progress, resultType;
    /**
     * Row UI state. actionVisible starts true, so the action button shows until a caller hides it.
     */
    private boolean selected, downloading, started, inProgress, actionVisible = true, downloadVisible;

    public void setTestTakenId(String v) { testTakenId = v; }
    public String getTakenId() { return testTakenId; }
    public void setId(String v) { id = v; }
    public String getTestId() { return id; }
    /**
     * Stores into productId, which getProductId reads back.
     */
    public void setTestType(String v) { productId = v; }
    public void setQuestionIds(String v) { questionIds = v; }
    /**
     * Returns the question ids stored by setQuestionIds.
     */
    public String getData() { return questionIds; }
    public void setName(String v) { name = v; }
    public String getTestName() { return name; }
    public void setUnlocked(int v) { unlocked = v; }
    public int getUnlockStatus() { return unlocked; }
    public void setTotalTime(int v) { totalTime = v; }
    public int getDuration() { return totalTime; }
    public void setIsMock(int v) { isMock = v; }
    public int getMockFlag() { return isMock; }
    public void setLang(int v) { lang = v; }
    public int getLanguage() { return lang; }
    public void setDate(String v) { date = v; }
    public String getDate() { return date; }
    public void setSectionCount(int v) { sectionCount = v; }
    public int getSectionCount() { return sectionCount; }
    public void setPlayAsChallenge(int v) { playAsChallenge = v; }
    public void setSelected(boolean v) { selected = v; }
    public void setDownloading(boolean v) { downloading = v; }
    public boolean isDownloading() { return downloading; }
    public void setOfflineOnline(String v) { offlineOnline = v; }
    public void setLink(String v) { link = v; }
    public String getTestLink() { return link; }
    public void setButtonText(String v) { buttonText = v; }
    /**
     * Writes the same field as setButtonText; whichever runs last decides what getActionText
     * returns.
     */
    public void setActionText(String v) { buttonText = v; }
    public String getActionText() { return buttonText; }
    /**
     * Shares the progress field with setProgress.
     */
    public void setDownloadProgress(int v) { progress = v; }
    public void setProgress(int v) { progress = v; }
    public int getProgress() { return progress; }
    public void setChallengeId(String v) { challengeId = v; }
    public void setAttempted(int v) { attempted = v; }
    public int getAttempted() { return attempted; }
    public void setNumQuestions(int v) { numQuestions = v; }
    public int getQuestionCount() { return numQuestions; }
    /**
     * The stored handle is read back through getPlatformType.
     */
    public void setHandle(int v) { handle = v; }
    public int getPlatformType() { return handle; }
    public void setIsHeader(int v) { isHeader = v; }
    public int getHeaderFlag() { return isHeader; }
    public void setAnalysisLink(String v) { analysisLink = v; }
    public void setStarted(boolean v) { started = v; }
    public void setInProgress(boolean v) { inProgress = v; }
    public void setActionVisible(boolean v) { actionVisible = v; }
    public boolean isActionVisible() { return actionVisible; }
    public void setDownloadVisible(boolean v) { downloadVisible = v; }
    public boolean isDownloadVisible() { return downloadVisible; }
    public String getMainCatId() { return mainCatId; }
    public String getBookLink() { return bookLink; }
    public String getProductId() { return productId; }
    public int getResultType() { return resultType; }
}

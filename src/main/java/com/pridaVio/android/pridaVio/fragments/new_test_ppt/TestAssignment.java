/*
 * Mutable record for one assigned test, holding strings for title, note, location, date, feedback
 * and test id, plus integers for scores, counts and states. The string fields start as empty
 * strings, so an item whose title and date were never set binds with an R initial and a hidden
 * date. The adapters use the three state fields: requestState 0 to 3 picks the request controls,
 * resultStatus 2 shows the test button, and attemptState 0 triggers the check for a saved resume.
 */
package com.pridaVio.android.pridaVio.fragments.new_test_ppt;

public class TestAssignment {

    int timeLimit;
    int passMark;

    String title= "";
    String note= "";
    String location= "";
    String date= "";
    String feedback= "";
    int totalQuestions;
    int score;
    int questionCount;
    int points;

    /**
     * A value of 0 makes the tutor list choose between Take Test and Resume; any other value
     * leaves the layout's own label.
     */
    int attemptState;
    /**
     * The tutor list, and the test list outside request mode, show the button only when this value
     * is 2.
     */
    int resultStatus;
    int priority;
    /**
     * Request-mode state: 0 shows Request Test, 1 shows Requested, 2 shows Accepted and 3 shows
     * Rejected.
     */
    int requestState;

    public String getDate() {
        return date;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setPassMark(int passMark) {
        this.passMark = passMark;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getLocation() {
        return location;
    }

    public int getPoints() {
        return points;
    }

    public int getScore() {
        return score;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public int getTotalQuestions() {
        return totalQuestions;
    }

    public String getNote() {
        return note;
    }
    public int getResultStatus() {
        return resultStatus;
    }
    public String getTitle() {
        return title;
    }

    public int getRequestState() {
        return requestState;
    }

    public String getTestId() {
        return testId;
    }
    /**
     * Declared after its getter. It starts empty and is the key the tutor list uses in its
     * resume_test lookup.
     */
    String testId = "";


    public void setAttemptState(int attemptState) {
        this.attemptState = attemptState;
    }

    public int getAttemptState() {
        return attemptState;
    }


    public void setDate(String date) {
        this.date = date;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public void setTotalQuestions(int totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setResultStatus(int resultStatus) {
        this.resultStatus = resultStatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRequestState(int requestState) {
        this.requestState = requestState;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }
}

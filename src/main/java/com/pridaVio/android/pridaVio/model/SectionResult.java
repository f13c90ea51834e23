package com.pridaVio.android.pridaVio.model;

/**
 * One section's result in a test's sectional analysis, its fields named by the sec_* keys they
 * hold, all as strings. The counts are not parsed or checked here.
 */
public class SectionResult {
    String sectionName;
    String attempted;
    String correct;
    String score;
    /**
     * timeTaken and sectionNumber have setters but no getters in this class.
     */
    String timeTaken;
    String totalQuestions;
    String sectionNumber;

    public String getAttempted() {
        return this.attempted;
    }

    public String getCorrect() {
        return this.correct;
    }

    public String getSectionName() {
        return this.sectionName;
    }

    public String getTotalQuestions() {
        return this.totalQuestions;
    }

    public String getScore() {
        return this.score;
    }

    public void setAttempted(String attempted) {
        this.attempted = attempted;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setSectionNumber(String sectionNumber) {
        this.sectionNumber = sectionNumber;
    }

    public void setTotalQuestions(String totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setTimeTaken(String timeTaken) {
        this.timeTaken = timeTaken;
    }
}

/*
 * Mutable holder for one test's details, kept mostly as strings, including number-like values such
 * as pass mark, time limit, duration and question count; only totalQuestions and attempts are
 * ints. Every field has a setter, but only description, section, test id, total questions and
 * instructions have getters. Nothing is initialised, so an unset string field is null and an unset
 * int field is 0.
 */
package com.pridaVio.android.pridaVio.fragments.new_test_ppt;

public class TestDetails {

    String testId;
    String name;
    String phone;
    String startDate;
    String section;
    String subject;
    String description;

    String duration;
    String mode;
    String category;
    String passMark;
    String level;
    String comment;
    /**
     * Stored as an int, unlike questionCount, which is kept as a string.
     */
    int totalQuestions;
    /**
     * Stored as text, so any value passed to the setter is kept exactly as given.
     */
    String questionCount;
    String timeLimit;
    String instructions;
    /**
     * Written only through setAttempts; there is no getter.
     */
    int attempts;

    public String getDescription() {
        return description;
    }

    public String getSection() {
        return section;
    }

    public String getTestId() {
        return testId;
    }

    public int getTotalQuestions() {
        return totalQuestions;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setQuestionCount(String questionCount) {
        this.questionCount = questionCount;
    }

    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPassMark(String passMark) {
        this.passMark = passMark;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public void setTotalQuestions(int totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}

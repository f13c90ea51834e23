package com.pridaVio.android.pridaVio.model;

/**
 * A question in the solution's number grid: its question id and a selected flag. selected is
 * false until set; QuestionNumbersAdapter only logs it and draws the selection from its own
 * position.
 */
public class QuestionNumberItem {
    private String questionId;
    private boolean selected;

    public String getQuestionId() {
        return this.questionId;
    }

    public boolean getSelected() {
        return this.selected;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

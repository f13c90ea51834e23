/*
 * Plain holder for a question's label and selected flag, which start as null and false until set.
 */
package com.pridaVio.android.pridaVio.test_solution.model;

public class QuestionStatus {
    private String label;
    private boolean selected;

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

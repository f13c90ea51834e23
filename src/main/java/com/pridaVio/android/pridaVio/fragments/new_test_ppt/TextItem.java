/*
 * Holds a single text value that TextSpinnerAdapter shows in each spinner row.
 */
package com.pridaVio.android.pridaVio.fragments.new_test_ppt;

public class TextItem {

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    String text;
}

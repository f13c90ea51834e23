/*
 * Mutable holder pairing a code string with a label string, with plain getters and setters and no
 * checks on either value.
 */
package com.pridaVio.android.pridaVio.model;

public class CodeLabel {
    String code;
    String label;

    public String getLabel() {
        return this.label;
    }

    public String getCode() {
        return this.code;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

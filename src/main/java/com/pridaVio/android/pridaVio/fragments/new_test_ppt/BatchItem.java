package com.pridaVio.android.pridaVio.fragments.new_test_ppt;

/**
 * One batch of the missed-PPT batch spinner: its id, its name and the whole batch object as text
 * (the subject spinner is built from its "subjects" array).
 */
public class BatchItem {

    String batchId;
    String name;
    String fullJson;

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    /** The batch name, as shown in the spinner. */
    public String getName() {
        return name;
    }

    public void setBatchName(String batchName) {
        this.name = batchName;
    }

    public String getFullJson() {
        return fullJson;
    }

    public void setFullJson(String fullJson) {
        this.fullJson = fullJson;
    }
}

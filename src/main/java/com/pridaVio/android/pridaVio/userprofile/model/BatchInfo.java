/*
 * Holds one batch entry's id, name and data, each kept as a string and filled by
 * BatchJsonParser.parseBatchInfos from the JSON keys of the same meaning.
 */
package com.pridaVio.android.pridaVio.userprofile.model;

public class BatchInfo {
    String batchId;
    String batchName;
    String data;

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

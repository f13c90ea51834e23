package com.pridaVio.android.pridaVio.model;

import java.io.Serializable;

/**
 * Serializable attachment metadata. remarks is the only field given a non-null start value, and it
 * has no setter or getter here.
 */
public class Attachment implements Serializable {
    String fileName;
    /**
     * size is an int, so values above Integer.MAX_VALUE cannot be held.
     */
    int size;
    String mimeType;
    String label;
    String url;
    String description;
    String remarks;

    public Attachment() {
        this.remarks = "";
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSize(int size) {
        this.size = size;
    }
}

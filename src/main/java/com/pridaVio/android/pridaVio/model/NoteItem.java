package com.pridaVio.android.pridaVio.model;

/**
 * A note of a topic: its file link, file name and id. retryCount can be set but has no getter here.
 */
public class NoteItem {
    String fileLink;
    String fileName;
    String id;
    int retryCount;

    public String getFileLink() {
        return this.fileLink;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getId() {
        return this.id;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setFileLink(String fileLink) {
        this.fileLink = fileLink;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(String id) {
        this.id = id;
    }
}

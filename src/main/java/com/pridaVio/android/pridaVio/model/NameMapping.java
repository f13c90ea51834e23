package com.pridaVio.android.pridaVio.model;

/**
 * Pairs a source name with a target name. Both start null and are stored unchanged.
 */
public class NameMapping {
    String sourceName;
    String targetName;

    public String getTargetName() {
        return this.targetName;
    }

    public String getSourceName() {
        return this.sourceName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}

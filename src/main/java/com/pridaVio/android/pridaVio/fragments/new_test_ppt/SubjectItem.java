package com.pridaVio.android.pridaVio.fragments.new_test_ppt;

/**
 * One subject of the missed-PPT subject spinner: its id, its name and the subject's topic object as
 * text (the topic spinner is built from its "topics" array).
 */
public class SubjectItem {

    String subjectId;
    String subjectName;
    String fullJson;

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    /** The subject name, as shown in the spinner. */
    public String getName() {
        return subjectName;
    }

    public String getFullJson() {
        return fullJson;
    }

    public void setFullJson(String fullJson) {
        this.fullJson = fullJson;
    }
}

/*
 * Holds the five strings of one assigned-test card. No field has a default, so each stays null
 * until its setter runs, and the getters return exactly what was set.
 */
package com.pridaVio.android.pridaVio.model;

/**
 * A card of an assigned-test type: image, link, test name, test type and description.
 */
public class TypeCard {
    /**
     * The fields are package-private, so other classes in the model package can read them without
     * the getters.
     */
    String image;
    String link;
    String testName;
    String testType;
    String description;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getTestType() {
        return testType;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

package com.pridaVio.android.pridaVio.model;

/**
 * One e-book of a set: its name, cover image address and the link that opens it.
 */
public class Book {
    String name;
    String coverImage;
    String link;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}

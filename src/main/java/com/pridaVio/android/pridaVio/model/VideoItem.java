package com.pridaVio.android.pridaVio.model;

/**
 * A video of a topic: its link and name.
 */
public class VideoItem {
    String videoLink;
    String videoName;

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }
}

/*
 * Describes one video of a topic: id, title, description, thumbnail URL, author, duration and a
 * locked flag. CategoryVideoAdapter shows the title and author in each row.
 */
package com.pridaVio.android.pridaVio.new_category_design.model;

/** Plain model (fields with the getters and setters its callers use). */
public class CategoryVideo {
    private String videoId = "";
    private String title = "";
    private String description = "";
    private String thumbnailUrl = "";
    private String author = "";
    /**
     * The duration is kept as text as given, not as a number of seconds.
     */
    private String duration = "";
    /**
     * An int flag, 0 until set; this class gives its other values no meaning.
     */
    private int locked;

    public String getVideoId() { return videoId; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
    public int getLocked() { return locked; }
    public void setLocked(int locked) { this.locked = locked; }
}

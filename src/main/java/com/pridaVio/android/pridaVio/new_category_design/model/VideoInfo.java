/*
 * Holds the attributes of one video as mutable fields, each read and written through a matching
 * getter and setter, with no checks and no derived values. Nothing is computed or validated, so
 * whatever a caller sets, including null or a negative number, comes back unchanged.
 */
package com.pridaVio.android.pridaVio.new_category_design.model;

/** Plain model (fields with the getters and setters its callers use). */
public class VideoInfo {
    /**
     * Every String field starts as an empty string rather than null, so a freshly built instance
     * can be read and compared without null checks; only a setter called with null makes a getter
     * return null.
     */
    private String subtitle = "";
    private String videoId = "";
    private String description = "";
    /**
     * Every int field starts at 0, so an instance that was never filled reports 0 for counts,
     * sizes, times and ids alike, and a 0 cannot be told apart from a value that was never set.
     */
    private int viewCount;
    private int rating;
    private int width;
    private int position;
    private String author = "";
    private int height;
    /**
     * fileSize, duration, length and startTime are plain ints with no unit fixed here; the setters
     * store whatever number they get, so writer and reader must agree on the unit.
     */
    private int fileSize;
    private String title = "";
    private int duration;
    private int price;
    private int categoryId;
    private String url = "";
    private int type;
    private String thumbnailUrl = "";
    private int length;
    private int startTime;
    private String previewUrl = "";
    private String tag = "";
    private int score;
    private int status;
    private int sortOrder;
    private int quality;
    private String label = "";

    /**
     * Each getter returns its field as stored and each setter replaces it outright; there is no
     * copying, trimming or range check, and no setter touches any other field.
     */
    public String getSubtitle() { return subtitle; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    public String getVideoId() { return videoId; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public int getViewCount() { return viewCount; }
    public void setViewCount(int viewCount) { this.viewCount = viewCount; }
    public int getRating() { return rating; }
    public void setRating(int rating) { this.rating = rating; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getFileSize() { return fileSize; }
    public void setFileSize(int fileSize) { this.fileSize = fileSize; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public int getCategoryId() { return categoryId; }
    public void setCategoryId(int categoryId) { this.categoryId = categoryId; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public int getLength() { return length; }
    public void setLength(int length) { this.length = length; }
    public int getStartTime() { return startTime; }
    public void setStartTime(int startTime) { this.startTime = startTime; }
    public String getPreviewUrl() { return previewUrl; }
    public void setPreviewUrl(String previewUrl) { this.previewUrl = previewUrl; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public int getScore() { return score; }
    public void setScore(int score) { this.score = score; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getSortOrder() { return sortOrder; }
    public void setSortOrder(int sortOrder) { this.sortOrder = sortOrder; }
    public int getQuality() { return quality; }
    public void setQuality(int quality) { this.quality = quality; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
}

/*
 * Holds one banner of a category page: sort position, title, image URL, color and link. All text
 * starts as "" and sortOrder at 0.
 */
package com.pridaVio.android.pridaVio.new_category_design.model;

/** Plain model (fields with the getters and setters its callers use). */
public class CategoryBanner {
    private int sortOrder;
    private String title = "";
    private String imageUrl = "";
    /**
     * The color is kept as text; nothing here parses or checks its format.
     */
    private String color = "";
    private String link = "";

    public int getSortOrder() { return sortOrder; }
    public void setSortOrder(int sortOrder) { this.sortOrder = sortOrder; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
}

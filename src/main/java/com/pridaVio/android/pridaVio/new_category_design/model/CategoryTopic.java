/*
 * Describes one topic chip: its numeric id, name, icon URL, order, color and description.
 * CategoryTopicAdapter shows only getName.
 */
package com.pridaVio.android.pridaVio.new_category_design.model;

/** Plain model (fields with the getters and setters its callers use). */
public class CategoryTopic {
    /**
     * topicId is 0 when unset, unlike the text fields, which start as "".
     */
    private int topicId;
    private String name = "";
    private String iconUrl = "";
    private int order;
    /**
     * The color is plain text; no format is checked.
     */
    private String color = "";
    private String description = "";

    public int getTopicId() { return topicId; }
    public void setTopicId(int topicId) { this.topicId = topicId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public int getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }
    public String getColor() { return color; }
    public void setColor(String color) { this.color = color; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
}

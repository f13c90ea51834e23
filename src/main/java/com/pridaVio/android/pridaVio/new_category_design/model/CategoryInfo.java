/*
 * Describes one category by code, name, subtitle, image, icon, description and an order number.
 * Strings start as "" and order at 0, and the setters store whatever they get.
 */
package com.pridaVio.android.pridaVio.new_category_design.model;

/** Plain model (fields with the getters and setters its callers use). */
public class CategoryInfo {
    /**
     * The code is plain text, with no uniqueness or format check here.
     */
    private String code = "";
    private String name = "";
    private String subtitle = "";
    private String imageUrl = "";
    private String description = "";
    private String iconUrl = "";
    /**
     * A plain int; nothing in this class sorts by it.
     */
    private int order;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSubtitle() { return subtitle; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public int getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }
}

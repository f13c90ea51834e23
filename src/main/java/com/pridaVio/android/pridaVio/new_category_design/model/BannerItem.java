/*
 * Holds one banner's type and ten text values. Every string starts as "" and bannerType as 0, so a
 * banner built from a partial reply returns empty text rather than null, unless a setter is given
 * null.
 */
package com.pridaVio.android.pridaVio.new_category_design.model;

/** Plain model (fields with the getters and setters its callers use). */
public class BannerItem {
    /**
     * An int set by the caller; this class gives its values no meaning.
     */
    private int bannerType;
    private String image = "";
    private String groupId = "";
    /**
     * months, price and packDate are kept as text, not numbers; nothing in this class parses or
     * checks them.
     */
    private String months = "";
    private String price = "";
    private String productId = "";
    private String packDate = "";
    private String name = "";
    private String description = "";
    private String link = "";
    private String title = "";

    public int getBannerType() { return bannerType; }
    public void setBannerType(int bannerType) { this.bannerType = bannerType; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getMonths() { return months; }
    public void setMonths(String months) { this.months = months; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getPackDate() { return packDate; }
    public void setPackDate(String packDate) { this.packDate = packDate; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getLink() { return link; }
    /**
     * Like every setter here, it stores the value as given, so passing null replaces the ""
     * default.
     */
    public void setLink(String link) { this.link = link; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}

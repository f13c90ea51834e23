package com.pridaVio.android.pridaVio.new_category_design.model;

/** Plain model (fields with the getters and setters its callers use). */
public class CategoryGroup {
    private String name = "";
    private String[] tags;
    private String code = "";

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String[] getTags() { return tags; }
    public void setTags(String[] tags) { this.tags = tags; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
}

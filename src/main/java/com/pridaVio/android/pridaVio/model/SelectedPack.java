package com.pridaVio.android.pridaVio.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A pack chosen from a type-1 banner, stored by Gson in the list under the "selectedPacks" pref.
 * The JSON keys are the names the fields had before, so stored lists read the same. remarks is
 * the only field given a non-null start value, and it has no setter or getter here.
 */
public class SelectedPack implements Serializable {
    @SerializedName("fileName")
    String name;
    /**
     * price is an int, so values above Integer.MAX_VALUE cannot be held.
     */
    @SerializedName("size")
    int price;
    @SerializedName("mimeType")
    String packDate;
    @SerializedName("label")
    String title;
    @SerializedName("url")
    String image;
    String description;
    String remarks;

    public SelectedPack() {
        this.remarks = "";
    }

    public void setPackDate(String packDate) {
        this.packDate = packDate;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}

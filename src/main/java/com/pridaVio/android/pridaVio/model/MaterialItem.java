package com.pridaVio.android.pridaVio.model;

/**
 * One assigned study material: name, the dates it is open from and to, its link, its type (DOC,
 * PDF, Audio, Video or other), its status ("Expired" cannot be opened), and the is_header and
 * handle flags the server sends.
 */
public class MaterialItem {
    String materialName;
    String startDate;
    String endDate;
    String materialLink;
    String type;
    String status;
    int isHeader;
    int handle;

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getMaterialLink() {
        return materialLink;
    }

    public void setMaterialLink(String materialLink) {
        this.materialLink = materialLink;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setIsHeader(int isHeader) {
        this.isHeader = isHeader;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }
}

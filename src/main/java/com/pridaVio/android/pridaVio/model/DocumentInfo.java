package com.pridaVio.android.pridaVio.model;

/**
 * Document details as strings. Dates are not parsed or checked.
 */
public class DocumentInfo {
    String documentType;
    String documentNumber;
    String issuingAuthority;
    String issueDate;
    /**
     * expiryDate and note have setters but no getters in this class.
     */
    String expiryDate;
    String placeOfIssue;
    String note;

    public String getDocumentNumber() {
        return this.documentNumber;
    }

    public String getIssuingAuthority() {
        return this.issuingAuthority;
    }

    public String getDocumentType() {
        return this.documentType;
    }

    public String getPlaceOfIssue() {
        return this.placeOfIssue;
    }

    public String getIssueDate() {
        return this.issueDate;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public void setIssuingAuthority(String issuingAuthority) {
        this.issuingAuthority = issuingAuthority;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPlaceOfIssue(String placeOfIssue) {
        this.placeOfIssue = placeOfIssue;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }
}

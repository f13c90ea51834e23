package com.pridaVio.android.pridaVio.model;

/**
 * A PDF of an assigned-test type: its link and its name. Both start null and are stored unchanged.
 */
public class PdfItem {
    String pdfLink;
    String pdfName;

    public String getPdfName() {
        return this.pdfName;
    }

    public String getPdfLink() {
        return this.pdfLink;
    }

    public void setPdfName(String pdfName) {
        this.pdfName = pdfName;
    }

    public void setPdfLink(String pdfLink) {
        this.pdfLink = pdfLink;
    }
}

/*
 * Plain data holder for one question row; QuestionAdapter reads its kind, state and number, and it
 * also exposes title, barcode, index and audio getters.
 */
package com.pridaVio.android.pridaVio.barCodeScanDetail;

public class QuestionItem {
// kind = type of row: [ 1 = audio_header, 2 = answer_number ]

    private int kind, state, attempts, hits,number;
    /**
     * Unlike the other fields, index is package-private, so code in this package can write it
     * directly as well as through setIndex.
     */
    int index;
    private String barcode,title, tag;
    private String hint, audio, note;

    public String getTitle() {
        return title;
    }

    public String getBarcode() {
        return barcode;
    }

    public int getState() {
        return state;
    }


    public int getIndex() {
        return index;
    }

    public int getNumber() {
        return number;
    }

    public int getKind() {
        return kind;

    }

    public String getAudio() {
        return audio;

    }

    public void setTitle(String t){this.title =t;}

    public void setBarcode(String bc){this.barcode =bc;}
    public void setAttempts(int a) {   this.attempts = a;}

    public void setState(int st) {   this.state = st;}
    public void setIndex(int i) {   this.index = i;}

    public void setNote(String n) {   this.note = n;}
    public void setNumber(int n) {   this.number = n;}

    public void setHits(int h) {   this.hits = h;}

    public void setTag(String tg) {   this.tag = tg;}
    public void setKind(int k) {   this.kind = k;}
    public void setHint(String h) {   this.hint = h;}

    public void setAudio(String a) {   this.audio = a;}

}

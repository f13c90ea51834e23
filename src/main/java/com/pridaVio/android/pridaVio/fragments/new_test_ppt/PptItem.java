/*
 * Plain holder for one PPT record's title, date, integer status and info string. The list adapters
 * read the title, date and status, and map status 0 to 3 to a button or a label.
 */
package com.pridaVio.android.pridaVio.fragments.new_test_ppt;

public class PptItem {



    String title;
    String date;
    int status;
    String info;

    public String getDate() {
        return date;
    }
    public int getStatus() {
        return status;
    }
    public String getInfo() {
        return info;
    }

    public String getTitle() {
        return title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

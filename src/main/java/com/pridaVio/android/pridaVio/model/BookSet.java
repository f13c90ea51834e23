package com.pridaVio.android.pridaVio.model;

/**
 * One e-book set (a tab on the e-books screen): its id, name and its books as the JSON array text
 * the server sent under ebooks_list.
 */
public class BookSet {
    String id;
    String name;
    String ebooksList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEbooksList() {
        return ebooksList;
    }

    public void setEbooksList(String ebooksList) {
        this.ebooksList = ebooksList;
    }
}

package com.pridaVio.android.pridaVio.model;

/**
 * One online session: topic, date and time as the server shows them, the join link, and the
 * epoch seconds from which and until which it can be joined.
 */
public class OnlineSession {
    String topic;
    String date;
    String time;
    String link;
    int activateFrom;
    int activateTo;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getActivateFrom() {
        return activateFrom;
    }

    public void setActivateFrom(int activateFrom) {
        this.activateFrom = activateFrom;
    }

    public int getActivateTo() {
        return activateTo;
    }

    public void setActivateTo(int activateTo) {
        this.activateTo = activateTo;
    }
}

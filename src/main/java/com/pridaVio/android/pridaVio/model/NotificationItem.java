/*
 * A plain holder of eight string values for one notification, each with a getter and a setter and
 * no logic between them.
 */
package com.pridaVio.android.pridaVio.model;

/**
 * A row of the notifications inbox, as NotificationsNew reads it from get_all_notification. All
 * fields start null and setters store values unchanged.
 */
public class NotificationItem {
    /**
     * curDate and formattedDate are kept apart; nothing here derives one from the other, so each
     * must be set on its own.
     */
    String curDate;
    String notificationType;
    String message;
    String title;
    String link;
    String formattedDate;
    /**
     * readStatus is text, not a flag; what its value means is left to the callers that compare it.
     */
    String readStatus;
    /**
     * notificationId is not checked for uniqueness, so two items may hold the same id.
     */
    String notificationId;

    public String getCurDate() {
        return this.curDate;
    }

    public String getFormattedDate() {
        return this.formattedDate;
    }

    public String getMessage() {
        return this.message;
    }

    public String getNotificationId() {
        return this.notificationId;
    }

    public String getReadStatus() {
        return this.readStatus;
    }

    public String getTitle() {
        return this.title;
    }

    public String getNotificationType() {
        return this.notificationType;
    }

    public String getLink() {
        return this.link;
    }

    public void setCurDate(String curDate) {
        this.curDate = curDate;
    }

    public void setFormattedDate(String formattedDate) {
        this.formattedDate = formattedDate;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public void setLink(String link) {
        this.link = link;
    }
}

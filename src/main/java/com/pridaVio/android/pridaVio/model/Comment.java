package com.pridaVio.android.pridaVio.model;

/**
 * A comment on a test. SearchTestAdapter fills it from the reply (setImage, setPostedOn),
 * CommentListAdapter reads the same values as getImageUrl and getDateTime.
 */
public class Comment {
    private String userId = "", userName = "", image = "", postedOn = "", comment = "";

    public void setUserId(String userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getImageUrl() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getDateTime() { return postedOn; }
    public void setPostedOn(String postedOn) { this.postedOn = postedOn; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
}

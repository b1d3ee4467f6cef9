package com.ixnovio.platform.api.share;

/** A Facebook app request to friends: title, message, the recipients' ids (comma-separated), the gift's object id and data. */
public class FacebookFriendInviteItem {
    private String title;
    private String message;
    private String to;
    private String objectId;
    private String data;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

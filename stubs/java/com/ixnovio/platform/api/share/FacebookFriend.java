package com.ixnovio.platform.api.share;

/** Stand-in for a Facebook friend as Facebook's graph returns one: the stand-in knows a friend's id and, once they have sent a request, name. */
public class FacebookFriend {
    private final String id;
    private String name;

    FacebookFriend(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    public String getFirst_name() {
        return null;
    }

    public String getMiddle_name() {
        return null;
    }

    public String getLast_name() {
        return null;
    }

    public String getGender() {
        return null;
    }

    public String getLink() {
        return null;
    }

    public String getPicture() {
        return null;
    }
}

/*
 * A plain holder for the fields of a Facebook link share; callers fill it through setters, and
 * only the content URL can be read back through this class.
 */
package com.ixnovio.platform.api.share;

import java.util.ArrayList;

/** A link to share on Facebook, with its title, description and image. */
public class FacebookShareLinkItem {
    private String placeId;
    /**
     * The list is stored as passed, not copied, so later changes the caller makes to it show
     * through here.
     */
    private ArrayList<String> peopleIds;
    private String contentUrl;
    private String contentTitle;
    private String contentDescription;
    private String imageUrl;

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setPeopleIds(ArrayList<String> peopleIds) {
        this.peopleIds = peopleIds;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}

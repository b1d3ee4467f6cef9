/*
 * A plain holder for a Facebook photo share; the photo list is the only field with a getter.
 */
package com.ixnovio.platform.api.share;

import java.util.ArrayList;

/** Photos to share on Facebook. */
public class FacebookSharePhotoItem {
    private String placeId;
    private ArrayList<String> peopleIds;
    private String contentUrl;
    /**
     * Stored by reference as given to setPhotos; getPhotos returns that same list, or null before
     * any set.
     */
    private ArrayList<String> photos;

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setPeopleIds(ArrayList<String> peopleIds) {
        this.peopleIds = peopleIds;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos;
    }
}

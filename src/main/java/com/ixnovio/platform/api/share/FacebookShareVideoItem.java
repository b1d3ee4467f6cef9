/*
 * A plain holder for a Facebook video share, filled through setters; only the video URL can be
 * read back through this class.
 */
package com.ixnovio.platform.api.share;

import java.util.ArrayList;

/** A video to share on Facebook, with its title, description and preview photo. */
public class FacebookShareVideoItem {
    private String placeId;
    /**
     * Kept as the very list passed to setPeopleIds, so the caller's later edits to it show
     * through.
     */
    private ArrayList<String> peopleIds;
    private String contentUrl;
    private String contentTitle;
    private String contentDescription;
    private String previewPhoto;
    /**
     * Null until setVideoUrl is called; getVideoUrl returns it unchanged.
     */
    private String videoUrl;

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public void setPeopleIds(ArrayList<String> peopleIds) {
        this.peopleIds = peopleIds;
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

    public void setPreviewPhoto(String previewPhoto) {
        this.previewPhoto = previewPhoto;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}

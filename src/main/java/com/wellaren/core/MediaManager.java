/*
 * A shared holder: a caller sets the URL and title with setMedia, and MediaPlayerActivity reads
 * them back; both stay null until set.
 */
package com.wellaren.core;

/**
 * Holds the media that MediaPlayerActivity plays.
 */
public class MediaManager {
    private String mediaUrl;
    private String title;
    private boolean video;

    public void setMedia(String mediaUrl, String title) {
        this.mediaUrl = mediaUrl;
        this.title = title;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public String getMediaUrl() {
        return this.mediaUrl;
    }

    public String getTitle() {
        return this.title;
    }
}

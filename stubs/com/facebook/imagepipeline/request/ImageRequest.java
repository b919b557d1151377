package com.facebook.imagepipeline.request;

import android.net.Uri;

/**
 * Stand-in for the image library's request: the URI of an image to show.
 */
public class ImageRequest {
    /**
     * The URI is a public field here, whereas Fresco gives it through getSourceUri().
     */
    public final Uri uri;

    ImageRequest(Uri uri) {
        this.uri = uri;
    }
}

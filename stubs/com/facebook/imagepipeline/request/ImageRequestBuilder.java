package com.facebook.imagepipeline.request;

import android.net.Uri;

/**
 * Stand-in for the image library's request builder: newBuilderWithSource(uri) starts one, build()
 * builds the request.
 */
public class ImageRequestBuilder {
    private final Uri uri;

    private ImageRequestBuilder(Uri uri) {
        this.uri = uri;
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        return new ImageRequestBuilder(uri);
    }

    /**
     * This build() runs no checks and never throws, whereas Fresco's builder validates the request
     * first.
     */
    public ImageRequest build() {
        return new ImageRequest(this.uri);
    }
}

package com.facebook.drawee.interfaces;

import android.net.Uri;

/**
 * Stand-in for the image library's controller: the image that a SimpleDraweeView shows.
 */
public class DraweeController {
    /**
     * This is a class holding only a URI, whereas in Fresco DraweeController is an interface.
     */
    public final Uri uri;

    public DraweeController(Uri uri) {
        this.uri = uri;
    }
}

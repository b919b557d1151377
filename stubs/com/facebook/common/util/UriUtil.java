package com.facebook.common.util;

import android.net.Uri;

/**
 * Stand-in for the image library's URI helper: getUriForResourceId(id) gives a drawable
 * resource's URI, res:///id.
 */
public class UriUtil {
    public static Uri getUriForResourceId(int resId) {
        return Uri.parse("res:///" + resId);
    }
}

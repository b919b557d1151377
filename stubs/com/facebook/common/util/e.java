package com.facebook.common.util;

import android.net.Uri;

/**
 * Stand-in for the image library's URI helper, under the release build's shrunk name: a(id) gives
 * a drawable resource's URI, res:///id.
 */
public class e {
    public static Uri a(int resId) {
        return Uri.parse("res:///" + resId);
    }
}

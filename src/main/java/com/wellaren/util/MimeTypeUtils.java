/*
 * Takes the URL's extension and looks up its MIME type; for example, "a/b.pdf" gives "pdf" and
 * then "application/pdf". An unknown or missing extension gives null.
 */
package com.wellaren.util;

import android.webkit.MimeTypeMap;

/**
 * MIME type helpers.
 */
public final class MimeTypeUtils {
    /**
     * The MIME type that the URL's file extension stands for, or null.
     */
    public static String getMimeType(String url) {
        return MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
    }
}

/*
 * Turns a picked file's URI into a path on this device that can be opened as a plain file.
 */
package com.wellaren.util;

import android.content.Context;
import android.net.Uri;

import com.wellaren.core.ErrorLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public final class FileUtils {
    /**
     * A path on this device for a picked file: a file URI's own path; a content URI's file is
     * copied into the cache folder first. Null when it cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The copy is named after the URI's last path segment, so two URIs ending in the same
        // segment overwrite the same copy.
        File file = new File(context.getCacheDir(), uri.getLastPathSegment());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
                OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, and each write covers only the n bytes
            // just read; a 10000-byte file, for example, is written as 8192 bytes and then 1808.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }
}

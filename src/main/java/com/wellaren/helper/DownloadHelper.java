/*
 * Names downloads with URLUtil's guess from the URL, the Content-Disposition header and the MIME
 * type. Places them in the app-specific Downloads folder that getExternalFilesDir returns.
 */
package com.wellaren.helper;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import java.io.File;

/**
 * Names downloads and puts them in the app's Downloads folder on external storage.
 */
public class DownloadHelper {
    private final Context context;

    public DownloadHelper(Context context) {
        this.context = context;
    }

    public void prepareDownloadFolder() {
        // Call this before saving to a getFileUri result, so the folder exists; mkdirs does
        // nothing when it already does.
        getFolder().mkdirs();
    }

    public String getFileName(String contentDisposition, String url, String mimeType) {
        // URLUtil takes the URL first and the disposition second, the reverse of this method's
        // parameters.
        return URLUtil.guessFileName(url, contentDisposition, mimeType);
    }

    public Uri getFileUri(String fileName) {
        return Uri.fromFile(new File(getFolder(), fileName));
    }

    private File getFolder() {
        return this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }
}

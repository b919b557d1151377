/*
 * Opens the URL extra in whatever app handles ACTION_VIEW for its scheme and its MIME type,
 * guessed from the file extension, then finishes at once, so it never shows a screen of its own.
 */
package com.wellaren.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.core.ErrorLogger;
import com.wellaren.util.MimeTypeUtils;

/**
 * Hands the URL extra to the system's viewer for its type, then closes.
 */
public class WebActionActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("URL");
        try {
            startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.parse(url), MimeTypeUtils.getMimeType(url)));
        } catch (ActivityNotFoundException e) {
            // With no app for the type, the error is only logged and the activity still finishes.
            ErrorLogger.log(e);
        }
        finish();
    }
}

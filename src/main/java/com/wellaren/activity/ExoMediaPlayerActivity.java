/*
 * Builds a VideoView in code with a MediaController for play, pause and seeking, fills the screen
 * with it and starts the video at the URI parsed from the "URL" extra.
 */
package com.wellaren.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video at the URL extra in a VideoView.
 */
public class ExoMediaPlayerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        videoView.setMediaController(new MediaController(this));
        setContentView(videoView);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("URL")));
        // VideoView remembers a start that is asked for before the video is prepared, and begins
        // playing once it is.
        videoView.start();
    }
}

/*
 * Reads the URL and title from the application's shared MediaManager, which a caller must fill
 * before starting this screen. Plays them with a MediaPlayer that lives exactly as long as the
 * activity, and starts playback from the prepared callback.
 */
package com.wellaren.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.core.ErrorLogger;
import com.wellaren.core.MediaManager;

import java.io.IOException;

/**
 * Plays the media manager's media with MediaPlayer, under the media's title.
 */
public class MediaPlayerActivity extends AppCompatActivity {
    private final MediaPlayer player = new MediaPlayer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaManager media = ((ApplicationContext) getApplicationContext()).mediaManager;
        setTitle(media.getTitle());
        try {
            this.player.setDataSource(media.getMediaUrl());
            this.player.setOnPreparedListener(MediaPlayer::start);
            // prepareAsync returns at once, so the screen appears while the media is still
            // loading.
            this.player.prepareAsync();
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the player's native resources before the activity goes.
        this.player.release();
        super.onDestroy();
    }
}

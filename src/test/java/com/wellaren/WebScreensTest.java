/*
 * Robolectric tests that start each web-module screen and check what it shows or starts, read
 * through Robolectric shadows. Three screens get the URL as the Intent's "URL" extra, while the
 * media player reads the application's media manager instead. setup() drives each activity through
 * create, start and resume before the checks. content() takes the screen's view from the content
 * frame.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.VideoView;

import com.wellaren.activity.ExoMediaPlayerActivity;
import com.wellaren.activity.MediaPlayerActivity;
import com.wellaren.activity.WebActionActivity;
import com.wellaren.activity.WebBrowserActivity;
import com.wellaren.context.ApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** The screens that the web module opens. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    private static final String URL = "https://www.example.org/clip.mp4";

    @Test
    public void browserShowsTheUrl() {
        WebBrowserActivity activity = Robolectric.buildActivity(WebBrowserActivity.class,
                new Intent().putExtra("URL", URL)).setup().get();
        WebView webView = (WebView) content(activity);
        // The shadow keeps the last URL the WebView was asked to load, and nothing is fetched.
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void videoPlayerPlaysTheUrl() {
        ExoMediaPlayerActivity activity = Robolectric.buildActivity(ExoMediaPlayerActivity.class,
                new Intent().putExtra("URL", URL)).setup().get();
        ShadowVideoView video = shadowOf((VideoView) content(activity));
        assertEquals(URL, video.getVideoURIString());
        // START means the shadow's last playback call was start, so the video was played and not
        // just given the URI.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void mediaPlayerPlaysTheMediaManagersMedia() {
        ((ApplicationContext) RuntimeEnvironment.getApplication()).mediaManager.setMedia(URL, "Clip");
        // Registers this source as a 1000 ms clip with no preparation delay, so the shadow player
        // can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        // The one-element array lets the lambda hand out the player that the activity creates,
        // which the test has no other way to reach.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = mediaPlayer);
        MediaPlayerActivity activity = Robolectric.buildActivity(MediaPlayerActivity.class).setup().get();
        // Runs queued main-thread work, such as a posted prepare or start, before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Clip", activity.getTitle());
        assertEquals(DataSource.toDataSource(URL), shadowOf(player[0]).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player[0]).getState());
    }

    @Test
    public void actionHandsTheUrlToTheSystemAndCloses() {
        // Robolectric's MIME map starts empty, so the intent can carry the video/mp4 type only
        // after this mapping is added.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        WebActionActivity activity = Robolectric.buildActivity(WebActionActivity.class,
                new Intent().putExtra("URL", URL)).setup().get();
        // Takes the first intent the activity started; it is null if nothing was started.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(URL), view.getData());
        assertEquals("video/mp4", view.getType());
        assertTrue(activity.isFinishing());
    }

    private static android.view.View content(android.app.Activity activity) {
        // Child 0 of the content frame is the view given to setContentView.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}

/*
 * Renders every module to a PNG. It starts a ForumServer on port 8737, launches MainActivity and
 * selects each module by its menu index. After loading ends, it draws the window's decor view into
 * a bitmap and writes it as target/start-N.png, with N counting from 1. The server is stopped in
 * finally even when a step fails.
 */
package com.wellaren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.movie.news.online.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;

import forum.ForumServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start, with Robolectric as the app's host: runs the forum stand-in, launches MainActivity,
 * picks each module from the menu as a user would and writes what the window shows to
 * target/start-N.png. Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * The class-level native graphics mode is what lets window.draw fill the bitmap with real
     * pixels.
     */
    @Test
    public void start() throws Exception {
        ForumServer server = new ForumServer(new File("stubs/forum/forum.properties"), 8737);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The module count comes from the app's data, so menu indexes 0 to count - 1 cover
            // every module.
            int modules = ((ApplicationContext) activity.getApplication()).dataManager.getModules().size();
            for (int i = 0; i < modules; i++) {
                Harness.select(activity, i);
                // Modules without a progress view have nothing to wait for, so a missing view
                // counts as done.
                Harness.waitFor(() -> {
                    View progress = activity.findViewById(R.id.progress);
                    return progress == null || progress.getVisibility() == View.GONE;
                });
                View window = activity.getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                        Bitmap.Config.ARGB_8888);
                window.draw(new Canvas(bitmap));
                try (OutputStream out = new FileOutputStream("target/start-" + (i + 1) + ".png")) {
                    // PNG is lossless, so the quality argument of 100 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("Wrote target/start-" + (i + 1) + ".png");
            }
        } finally {
            server.stop();
        }
    }
}

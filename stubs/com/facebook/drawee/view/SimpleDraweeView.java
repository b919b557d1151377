package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;

import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the image library's image view: shows its controller's image, a res:///id drawable
 * at once, any other URI fetched and decoded off the main thread.
 */
public class SimpleDraweeView extends ImageView {
    private DraweeController controller;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraweeController getController() {
        return this.controller;
    }

    public void setController(DraweeController controller) {
        this.controller = controller;
        Uri uri = controller.uri;
        if ("res".equals(uri.getScheme())) {
            setImageResource(Integer.parseInt(uri.getLastPathSegment()));
            return;
        }
        setImageDrawable(null);
        // Each call starts a new thread with no cache or retry and only logs a failure, whereas
        // Fresco loads through its image pipeline and caches.
        new Thread(() -> {
            try (InputStream in = new URL(uri.toString()).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                post(() -> {
                    if (this.controller == controller) {
                        setImageBitmap(bitmap);
                    }
                });
            } catch (Exception e) {
                Log.w("SimpleDraweeView", "Cannot load " + uri, e);
            }
        }).start();
    }
}

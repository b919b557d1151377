package com.facebook.drawee.a.a;

import com.facebook.drawee.view.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Stand-in for the image library's controller builder, under the release build's shrunk name:
 * a(request) sets the image, a(old controller) is taken and not reused, c() builds.
 */
public class d extends com.facebook.drawee.c.b_2 {
    private ImageRequest request;

    public d a(ImageRequest request) {
        this.request = request;
        return this;
    }

    public d a(DraweeController oldController) {
        return this;
    }

    public DraweeController c() {
        return new DraweeController(this.request.uri);
    }
}

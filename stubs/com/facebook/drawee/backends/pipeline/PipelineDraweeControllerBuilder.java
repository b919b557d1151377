package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Stand-in for the image library's controller builder: setImageRequest(request) sets the image,
 * setAutoPlayAnimations keeps its flag (a still image has nothing to play), setOldController is
 * taken and not reused, build() builds.
 */
public class PipelineDraweeControllerBuilder {
    private ImageRequest request;
    private boolean autoPlayAnimations;

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest request) {
        this.request = request;
        return this;
    }

    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlayAnimations) {
        this.autoPlayAnimations = autoPlayAnimations;
        return this;
    }

    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        return this;
    }

    public DraweeController build() {
        return new DraweeController(this.request.uri);
    }
}

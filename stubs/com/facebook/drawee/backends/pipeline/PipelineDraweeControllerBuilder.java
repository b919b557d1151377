package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Stand-in for the image library's controller builder: setImageRequest(request) sets the image,
 * setAutoPlayAnimations is taken and not kept (a still image has nothing to play), and so is
 * setOldController; build() builds.
 */
public class PipelineDraweeControllerBuilder {
    private ImageRequest request;

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest request) {
        this.request = request;
        return this;
    }

    /**
     * This setting is ignored here, whereas Fresco starts an animated image playing on its own
     * when it is true.
     */
    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlayAnimations) {
        return this;
    }

    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        return this;
    }

    public DraweeController build() {
        return new DraweeController(this.request.uri);
    }
}

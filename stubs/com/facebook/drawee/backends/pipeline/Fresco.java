package com.facebook.drawee.backends.pipeline;

/**
 * Stand-in for the image library's entry point: newDraweeControllerBuilder() gives a new
 * controller builder.
 */
public class Fresco {
    /**
     * This works without any setup, whereas in Fresco, Fresco.initialize must run first or this
     * call fails.
     */
    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}

package com.facebook.drawee.c;

/**
 * Stand-in for the image library's controller builder base, under the release build's shrunk
 * name; d_3 is a flag that the callers set.
 */
public abstract class b_2 {
    public boolean d_3;
}

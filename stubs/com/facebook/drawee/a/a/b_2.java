package com.facebook.drawee.a.a;

/**
 * Stand-in for the image library's entry point, under the release build's shrunk name: a() gives a
 * new controller builder.
 */
public class b_2 {
    public static d a() {
        return new d();
    }
}

package com.google.c.a.a.a.a;

/**
 * Stand-in for a library's stack trace helper, under the release build's shrunk name: a(e) prints
 * the stack trace.
 */
public class a_2 {
    public static void a(Throwable e) {
        e.printStackTrace();
    }
}

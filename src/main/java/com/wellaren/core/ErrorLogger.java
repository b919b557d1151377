/*
 * Writes a caught error with its stack trace to the Android error log; String.valueOf turns a null
 * message into "null".
 */
package com.wellaren.core;

import android.util.Log;

/**
 * Logs errors that the app catches and goes on from.
 */
public class ErrorLogger {
    public static void log(Throwable e) {
        Log.e("WellaRen", String.valueOf(e.getMessage()), e);
    }
}

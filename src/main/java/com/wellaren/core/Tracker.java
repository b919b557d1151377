/*
 * Writes each module view, with the module's guid, to the Android info log under the tag
 * "Tracker".
 */
package com.wellaren.core;

import android.util.Log;

/**
 * Stand-in for an analytics service: it logs each module view instead of sending it anywhere.
 */
public class Tracker {
    public void trackModule(String guid) {
        Log.i("Tracker", "module view: " + guid);
    }
}

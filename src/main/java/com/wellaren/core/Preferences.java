/*
 * Reads the user's settings from the app's default SharedPreferences; the Wi-Fi-only download flag
 * reads false until a value is stored.
 */
package com.wellaren.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The user's preferences.
 */
public class Preferences {
    private final SharedPreferences preferences;

    public Preferences(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isDownloadOverWifiOnly() {
        return this.preferences.getBoolean("download_over_wifi_only", false);
    }
}

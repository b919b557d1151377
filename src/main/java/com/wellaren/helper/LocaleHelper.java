/*
 * Gives the configuration locale's language tag, such as "en-US", as the value for an
 * Accept-Language header.
 */
package com.wellaren.helper;

import android.content.Context;

/**
 * Locale helpers.
 */
public final class LocaleHelper {
    /**
     * The Accept-Language header's value for the app's locale.
     */
    public static String getAcceptLanguage(Context context) {
        return context.getResources().getConfiguration().locale.toLanguageTag();
    }
}

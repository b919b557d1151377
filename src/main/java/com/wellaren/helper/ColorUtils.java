/*
 * Picks black or white to stand out on a given colour.
 */
package com.wellaren.helper;

import android.graphics.Color;

/**
 * Colour helpers.
 */
public final class ColorUtils {
    /**
     * White for a dark colour, black for a light one.
     */
    public static int getContrastColor(int color) {
        // Weighted brightness from 0 to 1: pure red gives 0.299 and so white, while pure yellow
        // gives 0.299 + 0.587 = 0.886 and so black.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5 ? Color.BLACK : Color.WHITE;
    }
}

/*
 * Decides light or dark from the theme settings it is given.
 */
package com.wellaren.core;

/**
 * Tells which kind of theme the app's theme settings give.
 */
public class ThemeManager {
    public enum ThemeType {
        LIGHT, DARK
    }

    public final ThemeSettings theme;

    public ThemeManager(ThemeSettings theme) {
        this.theme = theme;
    }

    public ThemeType getThemeType() {
        // Only the exact string "DARK" gives DARK; null, "dark" or a colour value give LIGHT.
        return "DARK".equals(this.theme.PrimaryBgColor) ? ThemeType.DARK : ThemeType.LIGHT;
    }
}

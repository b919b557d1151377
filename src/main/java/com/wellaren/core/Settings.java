/*
 * ApplicationContext fills this holder with the theme from app.json.
 */
package com.wellaren.core;

/**
 * The app's settings from app.json.
 */
public class Settings {
    public ThemeSettings themeSettings;
}

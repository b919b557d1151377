/*
 * ApplicationContext fills these fields from app.json's theme object.
 */
package com.wellaren.core;

/**
 * The theme from app.json: "DARK" or another value for the screens, and the action bar's colour.
 */
public class ThemeSettings {
    public String PrimaryBgColor;
    public String ActionBarBgColor;
}

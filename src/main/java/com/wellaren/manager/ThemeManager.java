/*
 * Copies two settings into a Theme once, at construction. Later changes to the settings are not
 * seen, but Theme's fields can be set directly. A missing key leaves its field null.
 */
package com.wellaren.manager;

import java.util.Properties;

/**
 * The app's theme, as its settings give it.
 */
public final class ThemeManager
{
    public final Theme theme = new Theme();

    public ThemeManager(Properties settings)
    {
        theme.PrimaryBgColor = settings.getProperty("PrimaryBgColor");
        theme.ActionBarBgColor = settings.getProperty("ActionBarBgColor");
    }

    public static final class Theme
    {
        /** "DARK" for the dark layouts; any other value gives the light ones. */
        public String PrimaryBgColor;
        /** The action bar's colour, "#rrggbb". */
        public String ActionBarBgColor;
    }
}

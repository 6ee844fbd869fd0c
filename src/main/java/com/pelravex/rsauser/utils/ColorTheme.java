/*
 * Holds the two strings exactly as given, without parsing or checking them; both are set once in
 * the constructor and only read afterwards.
 */
package com.pelravex.rsauser.utils;

/**
 * A pair of colour strings for a card: the strong colour for its text and the light, translucent
 * one (#AARRGGBB) for its background.
 */
public class ColorTheme {
    private String textColor;
    private String backgroundColor;

    public ColorTheme(String textColor, String backgroundColor) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getTextColor() {
        return textColor;
    }
}

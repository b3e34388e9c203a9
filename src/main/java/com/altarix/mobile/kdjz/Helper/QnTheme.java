/*
 * Names the two string values a book background's colour theme can take, dark or white.
 */
package com.altarix.mobile.kdjz.Helper;

/**
 * Colour themes of a book's background: dark text on a light picture, or white text.
 */
public class QnTheme {
    public static final String QN_THEME_DARK = "dark";
    public static final String QN_THEME_WHITE = "white";
}

/*
 * Supplies one fixed, fully opaque blue colour built from its red, green and blue parts.
 */
package com.altarix.mobile.kdjz.UIComponents.ChartLineView;

import android.graphics.Color;

public class ColorTemplate {
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}

/*
 * Turns a day's cost, measured against the average daily budget, into the ARGB colour of its
 * calendar cell.
 */
package com.altarix.mobile.kdjz.UIComponents.scrollerYearCalender;

public class CommonUtils {

    private static final int HEAT_RGB = 0xC62121;
    private static final int MIN_ALPHA = 0x14;
    private static final int MAX_ALPHA = 0x99;

    /**
     * Background of a calendar day: red, more opaque the more the day's cost takes of the average
     * daily budget, full strength from the budget on. Without a budget any cost shows at full
     * strength.
     *
     * @param avgCost the average (budgeted) cost of a day
     * @param cost    the day's cost
     */
    public static int getBgColor(double avgCost, double cost) {
        double ratio = avgCost > 0 ? cost / avgCost : (cost > 0 ? 1 : 0);
        // Clamping keeps a negative cost at MIN_ALPHA and any cost beyond the budget at MAX_ALPHA.
        ratio = Math.max(0, Math.min(1, ratio));
        // For example, cost 50 with avgCost 100 gives ratio 0.5 and alpha 0x14 + round(133 × 0.5)
        // = 20 + 67 = 87.
        int alpha = MIN_ALPHA + (int) Math.round((MAX_ALPHA - MIN_ALPHA) * ratio);
        return (alpha << 24) | HEAT_RGB;
    }
}

/*
 * Converts between pixel and density units using the display metrics of the given context; adding
 * 0.5 before the int cast rounds non-negative results to the nearest whole number.
 */
package cn.fenbetra.baselibrary.utils;

import android.content.Context;

/**
 * 像素单位换算
 */
public class PixelUtil {

    /** px 转 sp */
    public static int px2sp(float pxValue, Context context) {
        // scaledDensity includes the user's font size setting, which is why it is used for sp
        // rather than density.
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /** dp 转 px */
    public static int dp2px(float dpValue, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Example: 10 dp at a density of 2.75 gives 27.5, plus 0.5 is 28.
        return (int) (dpValue * scale + 0.5f);
    }
}

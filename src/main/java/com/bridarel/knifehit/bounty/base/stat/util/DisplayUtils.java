/*
 * Reads the display metrics of the given context to convert dp to pixels and to describe the
 * screen's size, resolution and density.
 */
package com.bridarel.knifehit.bounty.base.stat.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕对角线英寸，保留一位小数
     */
    public static double getScreenInch(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double x = dm.widthPixels / dm.xdpi;
        double y = dm.heightPixels / dm.ydpi;
        // Example: 1080 px at 400 dpi is 2.7 in and 1920 px is 4.8 in. The diagonal is 5.507,
        // which times 10 rounds to 55, giving 5.5.
        return Math.round(Math.sqrt(x * x + y * y) * 10) / 10.0;
    }

    public static String screenWH(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static int dpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}

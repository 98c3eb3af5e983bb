/*
 * Caches one Typeface loaded from the app's assets at fonts/swiss.ttf. It is built on the first
 * call from that call's context, and every later call returns the same object.
 */
package com.bridarel.knifehit.bounty.base.util;

import android.content.Context;
import android.graphics.Typeface;

public class ToolUtil {

    private static Typeface sTypeFaceSwiss;

    /**
     * 数字用的字体（assets/fonts/swiss.ttf）
     */
    public static Typeface getTypeFaceSwiss(Context context) {
        if (sTypeFaceSwiss == null) {
            sTypeFaceSwiss = Typeface.createFromAsset(context.getAssets(), "fonts/swiss.ttf");
        }
        return sTypeFaceSwiss;
    }
}

/*
 * Converts dp to pixels and back, using the display metrics of the Application returned by
 * AppUtils.
 */
package com.alibaba.aligenie.wear.assistant.util;

import android.util.TypedValue;

public class DimenUtils {

    public static float dpToPx(float dpValue) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dpValue,
                AppUtils.getApplication().getResources().getDisplayMetrics());
    }


    public static int pxToDp(int pxValue) {
        final float scale = AppUtils.getApplication().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive results to the nearest whole number. For
        // example, 45 px at density 2.0 gives 22.5 + 0.5, which becomes 23.
        return (int) (pxValue / scale + 0.5f);
    }



}

/*
 * Converts dp to pixels by screen density, rounding to nearest: 10dp at density 1.5 gives 15.
 */
package com.sdk.tysdk.utils;

import android.content.Context;

public class DimensionUtil {

    public static int dip2px(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}

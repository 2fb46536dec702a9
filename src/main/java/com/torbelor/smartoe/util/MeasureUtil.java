/*
 * Turns sp into whole pixels, rounded: 14sp at scaledDensity 2.75 gives 39.
 */
package com.torbelor.smartoe.util;

import android.content.Context;

public class MeasureUtil {
    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}

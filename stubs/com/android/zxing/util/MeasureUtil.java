package com.android.zxing.util;

import android.content.Context;

/** Replacement for the scanner library's measure helper (not served here). */
public class MeasureUtil {
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}

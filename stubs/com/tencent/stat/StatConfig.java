package com.tencent.stat;

import android.content.Context;
import android.util.Log;

/** Stand-in for Tencent MTA analytics (not served here): it logs. */
public class StatConfig {
    public static void setDebugEnable(boolean enable) {
    }

    public static void setAppKey(Context context, String appKey) {
        Log.i("MTA", "appKey " + appKey);
    }
}

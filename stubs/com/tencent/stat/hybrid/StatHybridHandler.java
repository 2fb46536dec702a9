package com.tencent.stat.hybrid;

import android.content.Context;
import android.util.Log;

/** Stand-in for Tencent MTA's hybrid analytics (not served here): it logs. */
public class StatHybridHandler {
    public static void init(Context context, String appKey, String mode) {
        Log.i("MTA", "hybrid " + appKey + " " + mode);
    }
}

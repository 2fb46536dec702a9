package com.tencent.stat;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/** Stand-in for Tencent MTA analytics (not served here): it logs. */
public class StatService {
    /**
     * Calls only log here; MTA itself records and uploads usage.
     */
    public static void registerActivityLifecycleCallbacks(Application application) {
        Log.i("MTA", "registerActivityLifecycleCallbacks");
    }

    public static void onResume(Context context) {
        Log.i("MTA", "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i("MTA", "onPause " + context.getClass().getSimpleName());
    }

    public static void onStop(Context context) {
        Log.i("MTA", "onStop " + context.getClass().getSimpleName());
    }
}

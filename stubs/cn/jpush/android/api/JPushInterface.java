package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the JPush push service, which is not served here: each call is only logged.
 */
public class JPushInterface {
    private static final String TAG = "JPushInterface";

    /**
     * Every call here only logs, while the JPush SDK itself connects to its push service.
     */
    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        Log.i(TAG, "setAlias " + sequence + " " + alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        Log.i(TAG, "deleteAlias " + sequence);
    }

    public static void resumePush(Context context) {
        Log.i(TAG, "resumePush");
    }

    public static void stopPush(Context context) {
        Log.i(TAG, "stopPush");
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause");
    }
}

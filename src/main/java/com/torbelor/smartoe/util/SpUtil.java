/*
 * Reads and writes one private SharedPreferences file named smartoe through the Application
 * singleton, so every call needs APPAplication.onCreate to have run first. Strings default to an
 * empty string, and setters use apply, which updates memory at once and writes to disk in the
 * background.
 */
package com.torbelor.smartoe.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torbelor.smartoe.APPAplication;

/**
 * The app's settings. getBoolean answers true and getInt -1 when nothing is stored.
 */
public class SpUtil {

    private static SharedPreferences sp() {
        return APPAplication.getInstance().getSharedPreferences("smartoe", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static void setString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        return sp().getInt(key, -1);
    }

    public static void setInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return sp().getBoolean(key, true);
    }

    public static void setBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}

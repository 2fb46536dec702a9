package com.torbelor.smartoe.util;

import android.os.Environment;

public class GlobalSetting {
    /** The server's prefix; the SpUtil string "server", when set, is sent to in its place. */
    public static final String SERVER = "https://office-api.example";
    public static final String IMAGE_FILE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SmartOE/image/";
    public static final String IMAGE_SAVE = IMAGE_FILE;
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String APPLET_ID = "YOUR_APPLET_ID";
}

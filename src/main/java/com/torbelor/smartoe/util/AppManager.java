package com.torbelor.smartoe.util;

import android.app.Activity;
import android.content.Context;

public class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /** Ends the app: every activity of the task finishes and the process goes. */
    public void AppExit(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

package com.anthonycr.grant;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Small replacement for the Grant permission library (not served here), on the platform's
 * permission calls. A name the manifest does not declare has nothing to ask for and counts as
 * granted.
 */
public class PermissionsManager {
    private static final PermissionsManager INSTANCE = new PermissionsManager();
    private final Map<PermissionsResultAction, List<String>> pending = new HashMap<>();

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        List<String> missing = missing(activity, permissions);
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        pending.put(action, missing);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
    }

    public boolean hasAllPermissions(Context context, String[] permissions) {
        return missing(context, permissions).isEmpty();
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        Iterator<Map.Entry<PermissionsResultAction, List<String>>> it = pending.entrySet().iterator();
        List<Runnable> answers = new ArrayList<>();
        while (it.hasNext()) {
            final Map.Entry<PermissionsResultAction, List<String>> entry = it.next();
            for (int i = 0; i < permissions.length && i < results.length; i++) {
                if (!entry.getValue().contains(permissions[i])) {
                    continue;
                }
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    final String denied = permissions[i];
                    answers.add(() -> entry.getKey().onDenied(denied));
                    entry.getValue().clear();
                    break;
                }
                entry.getValue().remove(permissions[i]);
                if (entry.getValue().isEmpty()) {
                    answers.add(() -> entry.getKey().onGranted());
                }
            }
            if (entry.getValue().isEmpty()) {
                it.remove();
            }
        }
        // In this stub the answers run at once on the calling thread, unlike Grant, which posts
        // onGranted and onDenied to the main looper.
        for (Runnable answer : answers) {
            answer.run();
        }
    }

    private static List<String> missing(Context context, String[] permissions) {
        List<String> declared = new ArrayList<>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                declared = Arrays.asList(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (declared.contains(permission)
                    && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}

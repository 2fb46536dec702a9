package com.anthonycr.grant;

/** Replacement for the Grant library's result action (not served here). */
public abstract class PermissionsResultAction {
    public abstract void onGranted();

    public abstract void onDenied(String permission);
}

/*
 * Stateless static helpers for system settings, app paths and versions, opening a map app or a
 * WeChat mini program, and hiding the soft keyboard.
 */
package com.torbelor.smartoe.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class CommonUtil {

    /** The system's screen brightness, 0 to 255. */
    public static int getScreenBrightness(Context context) {
        // Falls back to 255, full brightness, when the setting cannot be read.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /** The folder the hot-update bundle is unpacked into, ending in "/". */
    public static String getFilePath(Context context) {
        // The trailing slash lets callers append names such as dist/index.html directly.
        return context.getFilesDir().getAbsolutePath() + "/";
    }

    /** Opens a map app on the destination the page gives. */
    public static void gotoMap(Context context, String destination) {
        // A geo URI with 0,0 and a q query asks the map app to search for the text; Uri.encode
        // keeps spaces, & and ? in the destination from breaking the query.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(destination)));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(context, "请先安装地图应用");
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Cannot normally happen for the app's own package; an empty name is the fallback.
            return "";
        }
    }

    /** The version of the unpacked hot-update bundle, "" when there is none. */
    public static String getHotVersion() {
        return SpUtil.getString("hot_version");
    }

    public static void hideSoftKeybroad(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view must be attached to a window, since its window token identifies which input to
        // hide.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void launcherMiniProgram(Context context) {
        launcherMiniProgram(context, GlobalSetting.APPLET_ID, null);
    }

    public static void launcherMiniProgram(Context context, String id, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, GlobalSetting.WECHAT_APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id;
        req.path = path;
        // Always asks for the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    public static String getCurrentPkgName(Context context) {
        return context.getPackageName();
    }
}

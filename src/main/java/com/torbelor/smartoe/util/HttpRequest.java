package com.torbelor.smartoe.util;

import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpRequest {

    /** GETs url, sent to the "server" setting in place of GlobalSetting.SERVER when that is set. */
    public static void get(String url, RequestCallBack<String> callBack) {
        new HttpUtils().send(HttpMethod.GET, url(url), callBack);
    }

    public static String url(String url) {
        String server = SpUtil.getString("server");
        if (!TextUtils.isEmpty(server) && url.startsWith(GlobalSetting.SERVER)) {
            return server + url.substring(GlobalSetting.SERVER.length());
        }
        return url;
    }
}

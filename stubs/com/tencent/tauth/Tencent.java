package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

/**
 * Stand-in for the QQ SDK (sign-in service, not served here). There is no QQ app, so the session
 * is never valid and a login reports an error.
 */
public class Tencent {
    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return false;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Log.i("Tencent", "login " + scope);
        listener.onError(new UiError(-1, "QQ is not installed"));
    }

    public void logout(Context context) {
    }

    public String getOpenId() {
        return null;
    }

    public String getAccessToken() {
        return null;
    }

    public QQToken getQQToken() {
        return token;
    }
}

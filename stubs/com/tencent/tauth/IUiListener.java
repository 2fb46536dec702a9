package com.tencent.tauth;

/** Stand-in for the QQ SDK's listener (sign-in service, not served here). */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}

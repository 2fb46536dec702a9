package com.tencent.tauth;

/** Stand-in for the QQ SDK's error (sign-in service, not served here). */
public class UiError {
    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}

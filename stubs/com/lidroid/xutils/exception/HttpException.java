package com.lidroid.xutils.exception;

/** Replacement for xUtils' HTTP failure (not served here). */
public class HttpException extends Exception {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}

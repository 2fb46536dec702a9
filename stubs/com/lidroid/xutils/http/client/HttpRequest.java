package com.lidroid.xutils.http.client;

/** Replacement for xUtils' request methods (not served here). */
public class HttpRequest {
    public enum HttpMethod {
        GET
    }
}

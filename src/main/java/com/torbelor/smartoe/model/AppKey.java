/*
 * Its private field has no setter, so only reflection, such as Gson, fills it.
 */
package com.torbelor.smartoe.model;

public class AppKey {
    private String appkey;

    public String getAppkey() {
        return appkey;
    }
}

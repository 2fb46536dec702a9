/*
 * Two plain strings; lacking @Expose, GsonUtil.toJson leaves both out.
 */
package com.torbelor.smartoe.model;

public class AppletParam {
    public String id;
    public String url;
}

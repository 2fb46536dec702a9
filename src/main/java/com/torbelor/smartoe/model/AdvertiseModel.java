/*
 * Three fields, each @Expose, so GsonUtil.toJson writes all of them.
 */
package com.torbelor.smartoe.model;

import com.google.gson.annotations.Expose;

public class AdvertiseModel {
    @Expose
    public String ImgUrl;

    @Expose
    public String LinkAddress;

    @Expose
    public boolean IsExternalLinks;
}

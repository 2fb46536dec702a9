/*
 * One base64 string, marked @Expose so GsonUtil.toJson writes it.
 */
package com.torbelor.smartoe.model;

import com.google.gson.annotations.Expose;

public class FacePicture {
    @Expose
    public String base64;

    public FacePicture(String base64) {
        this.base64 = base64;
    }
}

/*
 * Third-party login data: an int type, the isLogin flag, the openId, the access token and a params
 * string.
 */
package com.torbelor.smartoe.model;

public class ThirdLoginModel {
    /**
     * Only the five-argument constructor sets type, and no getter or setter exposes it.
     */
    private int type;
    private String openId;
    private String accessToken;
    private String params;
    private String isLogin;

    public ThirdLoginModel(int type,String isLogin,String openId, String accessToken, String params) {
        this.type = type;
        this.isLogin=isLogin;
        this.accessToken = accessToken;
        this.params = params;
        this.openId = openId;
    }

    /**
     * Leaves type at its default of 0. Note the argument order: isLogin comes before openId.
     */
    public ThirdLoginModel(String isLogin,String openId, String accessToken, String params) {
        this.isLogin=isLogin;
        this.openId = openId;
        this.accessToken = accessToken;
        this.params = params;
    }

    public String getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}

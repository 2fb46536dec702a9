package cn.sharesdk.framework;

/** Stand-in for ShareSDK's stored account: never signed in, so it holds nothing. */
public class PlatformDb {
    public String getUserId() {
        return null;
    }

    public String getToken() {
        return null;
    }

    public String getUserName() {
        return null;
    }

    public String getUserIcon() {
        return null;
    }
}

package cn.sharesdk.wechat.utils;

/** Stand-in for ShareSDK's app-extend message object (share service, not served here). */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}

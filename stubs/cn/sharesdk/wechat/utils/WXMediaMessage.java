package cn.sharesdk.wechat.utils;

/** Stand-in for ShareSDK's copy of a WeChat message (share service, not served here). */
public class WXMediaMessage {
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}

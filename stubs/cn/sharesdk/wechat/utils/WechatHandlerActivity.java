package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

/**
 * Stand-in for ShareSDK's WeChat entry activity (share service, not served here). It reads the
 * request WeChat sends with the WeChat SDK's own bundle format and hands its message on.
 */
public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        int type = extras == null ? 0 : extras.getInt("_wxapi_command_type");
        if (type == ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX) {
            onGetMessageFromWXReq(null);
        } else if (type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            com.tencent.mm.opensdk.modelmsg.WXMediaMessage wx = new ShowMessageFromWX.Req(extras).message;
            WXMediaMessage message = new WXMediaMessage();
            if (wx != null && wx.mediaObject instanceof com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) {
                WXAppExtendObject object = new WXAppExtendObject();
                object.extInfo = ((com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) wx.mediaObject).extInfo;
                message.mediaObject = object;
            }
            onShowMessageFromWXReq(message);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage message) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage message) {
    }
}

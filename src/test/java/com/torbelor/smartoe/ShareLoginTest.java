/*
 * Covers sharing and third-party login started from the page or from WebViewActivity. Results are
 * checked through the text logged under the ShareSDK and Tencent tags and through what reaches the
 * page. Share calls open a popup whose buttons pick WeChat or Moments. Login results are injected
 * by posting to MainActivity's private handler, and WeChat requests are fed to WXEntryActivity as
 * serialized bundles.
 */
package com.torbelor.smartoe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.PopupWindow;

import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.torbelor.smartoe.activity.MainActivity;
import com.torbelor.smartoe.activity.WebViewActivity;
import com.torbelor.smartoe.model.ThirdLoginModel;
import com.torbelor.smartoe.view.jsbridge.BridgeWebView;
import com.torbelor.smartoe.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareLoginTest extends AppTestCase {

    /**
     * Clicks a button in the most recently shown popup, after first requiring that popup to be
     * showing. It returns the popup so the caller can check whether the click dismissed it.
     */
    private PopupWindow tap(int id) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
        return popup;
    }

    @Test
    public void shareFromThePageGoesToWechatOrMomentsWithTheShareHostLink() throws Exception {
        BridgeWebView page = page(main());
        callNative(page, "share", "{\"url\":\"https://s.example/a\",\"title\":\"T\",\"content\":\"C\"}");
        assertFalse(tap(R.id.share_wechat).isShowing());
        // With no logo given, the share carries image data and no image URL. The log text is
        // passed as the assertion message so that a failure prints it.
        assertTrue(logged("ShareSDK"), logged("ShareSDK").contains("Wechat share type=4 title=T text=C url=https://s.example/a titleUrl=null imageUrl=null imageData=true"));
        // An asset URL with a query and a fragment is shared as the share-host link carrying only
        // the fragment #/news/1. The ?a=1 query is dropped, and the logo becomes the imageUrl.
        callNative(page, "share", "{\"url\":\"file:///android_asset/dist/index.html?a=1#/news/1\",\"logo\":\"https://s.example/l.png\"}");
        tap(R.id.share_moments);
        assertTrue(logged("ShareSDK"), logged("ShareSDK").contains("WechatMoments share type=4 title=null text=null url=http://share-host.example/UITemplate/BiIParkShare#/news/1 titleUrl=null imageUrl=https://s.example/l.png"));
    }

    @Test
    public void webViewActivitysShareButtonOpensTheSamePopup() {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("data", "{\"url\":\"https://s.example/a\",\"title\":\"T\"}");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // share is called with a null View. Each call reopens the popup, so the two shares log one
        // Wechat line followed by one WechatMoments line.
        activity.share(null);
        tap(R.id.share_wechat);
        activity.share(null);
        tap(R.id.share_moments);
        assertTrue(logged("ShareSDK").startsWith("Wechat share type=4 title=T text=null url=https://s.example/a"));
        assertTrue(logged("ShareSDK").contains("\nWechatMoments share "));
    }

    @Test
    public void eachLoginReachesItsPlatform() throws Exception {
        BridgeWebView page = page(main());
        callNative(page, "wechatLogin", "1");
        callNative(page, "weiboLogin", "1");
        // WeChat and Weibo logins each log a ShareSDK showUser line, in call order.
        assertEquals("Wechat showUser\nSinaWeibo showUser\n", logged("ShareSDK"));
        callNative(page, "qqLogin", "1");
        assertEquals("login all\n", logged("Tencent"));
        // QQ login goes through the Tencent log with scope all and adds nothing to the ShareSDK
        // log.
        assertEquals("Wechat showUser\nSinaWeibo showUser\n", logged("ShareSDK"));
    }

    @Test
    public void aThirdLoginMessageReachesThePage() throws Exception {
        MainActivity main = main();
        BridgeWebView page = loadedPage(main);
        Field field = MainActivity.class.getDeclaredField("handler");
        field.setAccessible(true);
        ((Handler) field.get(main)).obtainMessage(0x11121, new ThirdLoginModel(1, "1", "o1", "t1", "{}")).sendToTarget();
        // Posting message 0x11121 with a ThirdLoginModel only queues it, and idling runs it. The
        // page then receives "thirdLogin" data whose openId is o1.
        idle();
        assertEquals("thirdLogin", sentToPage(page).getString("handlerName"));
        assertEquals("o1", new JSONObject(sentToPage(page).getString("data")).getString("openId"));
    }

    /**
     * Serializes a WeChat request into intent extras and launches WXEntryActivity with them.
     */
    private WXEntryActivity fromWechat(BaseReq req) {
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        return Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class).putExtras(bundle)).setup().get();
    }

    @Test
    public void wechatsMessagesOpenTheAppOrShowTheirExtInfo() {
        // A GetMessageFromWX request makes the entry activity start this app's launcher activity.
        WXEntryActivity entry = fromWechat(new GetMessageFromWX.Req());
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                shadowOf(entry).getNextStartedActivity().getComponent());
        ShowMessageFromWX.Req show = new ShowMessageFromWX.Req();
        // A ShowMessageFromWX request carrying an app extension object toasts that object's
        // extInfo, "room 5".
        show.message = new WXMediaMessage(new WXAppExtendObject("room 5", (String) null));
        fromWechat(show);
        assertEquals("room 5", ShadowToast.getTextOfLatestToast());
    }
}

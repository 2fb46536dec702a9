/*
 * Robolectric tests of the JavaScript bridge on MainActivity's page. Each test fakes the page's
 * side with callNative or sendQueue and reads native's replies from the last loaded javascript:
 * URL. The tests cover delivery held until the page finishes, callback answers and the default
 * handler, escaping of strings, and the handlers for brightness, status bar colour, back handling,
 * logout routing and the analytics key.
 */
package com.torbelor.smartoe;

import android.provider.Settings;
import android.view.View;

import com.torbelor.smartoe.activity.MainActivity;
import com.torbelor.smartoe.util.SpUtil;
import com.torbelor.smartoe.view.jsbridge.BridgeWebView;
import com.umeng.commonsdk.UMConfigure;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BridgeTest extends AppTestCase {

    private float brightness(MainActivity main) {
        return main.getWindow().getAttributes().screenBrightness;
    }

    @Test
    public void getVersionAnswersSetVersionOnceThePageHasLoaded() throws Exception {
        MainActivity main = main();
        BridgeWebView page = page(main);
        // This URL makes native ask the page for its queue by loading _fetchQueue.
        navigate(page, "yy://__QUEUE_MESSAGE__/");
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", lastUrl(page));
        callNative(page, "getVersion", "");
        // Before pageFinished no bridge call is loaded, which shows the setVersion reply is held
        // until the page is ready.
        assertNotEquals(true, lastUrl(page).startsWith(BRIDGE_CALL));
        pageFinished(page);
        JSONObject setVersion = sentToPage(page);
        assertEquals("setVersion", setVersion.getString("handlerName"));
        assertEquals("1.0.0", setVersion.getString("data"));
        // Answering setVersion's callback is expected to set the window brightness to 200/255,
        // about 0.784.
        sendQueue(page, new JSONObject().put("responseId", setVersion.getString("callbackId")).put("responseData", "ok"));
        assertEquals(200f / 255f, brightness(main), 0.001f);
    }

    @Test
    public void aHandlerAnswersThePagesCallbackAndAnUnknownNameGoesToTheDefaultHandler() throws Exception {
        BridgeWebView page = loadedPage(main());
        callNative(page, "noSuchHandler", "x");
        JSONObject answer = sentToPage(page);
        assertEquals("cb_1", answer.getString("responseId"));
        // A name with no registered handler gets the default handler's fixed reply, keyed by the
        // callbackId that was sent.
        assertEquals("DefaultHandler response data", answer.getString("responseData"));
        // The string mixes an apostrophe, a percent sign, a backslash and double quotes to check
        // that escaping round-trips through sentToPage.
        page.callHandler("quote", "it's 100% \\ \"done\"", null);
        assertEquals("it's 100% \\ \"done\"", sentToPage(page).getString("data"));
    }

    @Test
    public void addBrightnessAndSetBrightnessRestoresTheSystemValue() throws Exception {
        // Seeds the system brightness with 51, so setBrightness can be checked to restore 51/255,
        // which is 0.2.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        MainActivity main = main();
        callNative(page(main), "addBrightness", "");
        assertEquals(200f / 255f, brightness(main), 0.001f);
        callNative(page(main), "setBrightness", "");
        assertEquals(51f / 255f, brightness(main), 0.001f);
    }

    @Test
    public void changeColorBlackGivesALightStatusBar() throws Exception {
        MainActivity main = main();
        callNative(page(main), "changeColor", "#000");
        // Black (#000) is expected to set the light-status-bar flag, and white clears it again.
        assertTrue((main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        callNative(page(main), "changeColor", "#fff");
        assertEquals(0, main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void backSendsCloseWhenThePageAsksForIt() throws Exception {
        MainActivity main = main();
        BridgeWebView page = loadedPage(main);
        // With setIsShow true, back goes to the page as a close message instead of native
        // navigation.
        callNative(page, "setIsShow", "true");
        main.onBackPressed();
        assertEquals("close", sentToPage(page).getString("handlerName"));
    }

    @Test
    public void backGoesBackInThePageButOnATabPageAsksForASecondPress() throws Exception {
        MainActivity main = main();
        BridgeWebView page = page(main);
        // With canGoBack true, the detail route goes back once; on the space route, back shows the
        // exit toast instead and the goBack count stays at 1.
        shadowOf(inner(page)).setCanGoBack(true);
        page.loadUrl("file:///android_asset/dist/index.html#/detail");
        main.onBackPressed();
        assertEquals(1, shadowOf(inner(page)).getGoBackInvocations());
        page.loadUrl("file:///android_asset/dist/index.html#/space");
        main.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(inner(page)).getGoBackInvocations());
    }

    @Test
    public void logoutOpensTheLoginPageUnlessThere() throws Exception {
        MainActivity main = main();
        BridgeWebView page = page(main);
        page.loadUrl("file:///android_asset/dist/index.html#/my");
        callNative(page, "logout", "");
        idle();
        // Logout from the my route loads the login route; when already on a login route, even one
        // with a query, nothing new is loaded.
        assertEquals("file:///android_asset/dist/index.html#/login", lastUrl(page));
        page.loadUrl("file:///android_asset/dist/index.html#/login?from=my");
        callNative(page, "logout", "");
        idle();
        assertEquals("file:///android_asset/dist/index.html#/login?from=my", lastUrl(page));
    }

    @Test
    public void changeParkStatisticsStoresTheKeyForTheNextStart() throws Exception {
        // The appkey is stored under app_key and analytics is initialised with it; a fresh
        // MainActivity then logs it under the MTA tag.
        callNative(page(main()), "changeParkStatistics", "{\"appkey\":\"k1\"}");
        assertEquals("k1", SpUtil.getString("app_key"));
        assertTrue(UMConfigure.getInitStatus());
        assertEquals("k1", UMConfigure.sAppkey);
        ShadowLog.clear();
        main();
        assertTrue(ShadowLog.getLogsForTag("MTA").stream().anyMatch(log -> log.msg.equals("appKey k1")));
    }
}

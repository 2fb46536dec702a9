/*
 * Robolectric tests of the device services that the page reaches through the bridge, and of the
 * push receiver. They cover turning push off and on, the push alias, notifications, location sent
 * to the page, routing of scan results, map and mini-program launches, and the offline toast. Push
 * and WeChat SDK calls are checked through the lines logged under their tags, and stored settings
 * through SpUtil.
 */
package com.torbelor.smartoe;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.baidu.location.LocationClient;
import com.torbelor.smartoe.activity.MainActivity;
import com.torbelor.smartoe.receiver.JpushReceiver;
import com.torbelor.smartoe.util.SpUtil;
import com.torbelor.smartoe.view.jsbridge.BridgeWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceServicesTest extends AppTestCase {

    @Test
    public void jpushTurnsPushOffAndOnAndTheNextStartAppliesIt() throws Exception {
        BridgeWebView page = page(main());
        // false stores false under the recieve key; the next MainActivity start logs init and then
        // stopPush.
        callNative(page, "jpush", "false");
        assertFalse(SpUtil.getBoolean("recieve"));
        ShadowLog.clear();
        main();
        assertTrue(logged("JPushInterface").startsWith("init\nstopPush\n"));
        callNative(page, "jpush", "true");
        // true both stores the flag and resumes push at once.
        assertTrue(SpUtil.getBoolean("recieve") && logged("JPushInterface").endsWith("resumePush\n"));
    }

    @Test
    public void jpushRegisterSetsThePlainAliasAndJpushRemoveDeletesIt() throws Exception {
        BridgeWebView page = page(main());
        // The number arrives in exponent form, 1.3800138E10, and the alias is expected as the
        // plain 13800138000.
        callNative(page, "jpushRegister", "1.3800138E10");
        // The sequence number stored under uuid is the one that both alias calls log.
        int sequence = SpUtil.getInt("uuid");
        callNative(page, "jpushRemove", "");
        assertTrue(logged("JPushInterface").endsWith("setAlias " + sequence + " 13800138000\ndeleteAlias " + sequence + "\n"));
    }

    @Test
    public void aPushMessageBecomesANotificationAndOpeningOneStartsMain() {
        JpushReceiver receiver = new JpushReceiver();
        // A message broadcast is expected to post a notification with the message as its text and
        // a content intent for MainActivity.
        receiver.onReceive(app, new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE", "meeting at 3"));
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("SmartOE", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("meeting at 3", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Opening a notification starts MainActivity with the int extra flag set to 1.
        receiver.onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.MESSAGE", "m"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("flag", 0));
    }

    @Test
    public void aLocationWithAnAddressIsSentToThePage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = main();
        loadedPage(main);
        // Reflection reaches the activity's location client and its geocoder, so the shadow
        // geocoder can return a fixed address.
        Field client = MainActivity.class.getDeclaredField("locationClient");
        client.setAccessible(true);
        Field geocoder = LocationClient.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "1 Office Road");
        shadowOf((android.location.Geocoder) geocoder.get(client.get(main))).setFromLocation(Collections.singletonList(address));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.2);
        location.setLongitude(121.5);
        // A simulated GPS fix at latitude 31.2 and longitude 121.5 should reach the page as a
        // location message carrying that longitude.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
        JSONObject sent = sentToPage(page(main));
        assertEquals("location", sent.getString("handlerName"));
        assertEquals(121.5, new JSONObject(sent.getString("data")).getDouble("longitude"), 0);
    }

    private void scanned(MainActivity main, String code) {
        // The scanned text goes in the data extra of an OK result.
        shadowOf(main).callOnActivityResult(0x1331, MainActivity.RESULT_OK, new Intent().putExtra("data", code));
    }

    @Test
    public void scanResultsRouteByWhatTheCodeNames() throws Exception {
        MainActivity main = main();
        BridgeWebView page = loadedPage(main);
        // The id7 given with scan is remembered and comes back later as the certify data.
        callNative(page, "scan", "id7");
        assertEquals("com.android.zxing.CaptureActivity", shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Each row holds a scanned URL, the expected handler and the expected data. Certify sends
        // the id given to scan, meeting and sign-in send the last path segment, coupon sends the
        // path from coupon on, and goods sends the whole URL.
        String[][] routes = {
                {"https://o.example/member/certify", "certifyDetail", "id7"},
                {"https://o.example/MeetingRoom/Subscribe/r12", "orderMeeting", "r12"},
                {"https://o.example/activity/signin/a3", "activityRegister", "a3"},
                {"https://o.example/m/coupon/c9", "goToCoupon", "coupon/c9"},
                {"https://o.example/goods/g1", "goToGoods", "https://o.example/goods/g1"}};
        for (String[] route : routes) {
            scanned(main, route[0]);
            assertEquals(route[1], sentToPage(page).getString("handlerName"));
            assertEquals(route[2], sentToPage(page).getString("data"));
        }
        // A URL that matches no route opens an activity with it in a url extra; a code that is not
        // a URL shows a toast instead.
        scanned(main, "https://o.example/news/1");
        assertEquals("https://o.example/news/1", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        scanned(main, "WIFI:S:office");
        assertEquals("无效二维码", ShadowToast.getTextOfLatestToast());
        // After scan with empty data, a certify URL shows a toast instead of routing.
        callNative(page, "scan", "");
        scanned(main, "https://o.example/member/certify");
        assertEquals("您暂未认证，请先认证!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gotoMapOpensAMapAndAppletsGoThroughTheWechatSdk() throws Exception {
        MainActivity main = main();
        callNative(page(main), "gotoMap", "1 Office Road");
        // The address is escaped into a geo: query, with spaces as %20.
        assertEquals("geo:0,0?q=1%20Office%20Road", shadowOf(main).getNextStartedActivity().getDataString());
        ShadowLog.clear();
        callNative(page(main), "skipToApplet", "");
        callNative(page(main), "skipToAppletParam", "{\"id\":\"gh_1\",\"url\":\"pages/a\"}");
        // Splitting on sendReq gives one more piece than there are matches, so 2 means both applet
        // calls reached the SDK.
        assertEquals(2, logged("MicroMsg.SDK.WXApiImplV10").split("sendReq").length - 1);
    }

    @Test
    public void goingOfflineShowsTheToastWithOrWithoutMobileData() {
        main();
        offline();
        ShadowToast.reset();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("请打开网络链接", ShadowToast.getTextOfLatestToast());
        // Removing the mobile entry entirely checks that the toast still appears, both on a
        // broadcast and at the next start.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        main();
        assertEquals("请打开网络链接", ShadowToast.getTextOfLatestToast());
    }
}

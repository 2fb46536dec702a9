/*
 * Drives the main page's link handling through Robolectric. Each test opens MainActivity,
 * navigates its BridgeWebView to a URL, and then checks either the intent the activity started or
 * that the page's last loaded URL did not change. Phone and SMS links depend on runtime
 * permissions granted through the shadow application. Mail, web and payment-app schemes start
 * outside activities, while asset URLs load in the page and analytics URLs go nowhere.
 */
package com.torbelor.smartoe;

import android.Manifest;
import android.content.Intent;

import com.torbelor.smartoe.activity.MainActivity;
import com.torbelor.smartoe.view.jsbridge.BridgeWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class LinksTest extends AppTestCase {

    /**
     * Formats the next started intent as its action, a space, then its data string, so one
     * assertEquals checks both, and returns null when nothing was started. getNextStartedActivity
     * consumes the intent, so each call sees only activities started since the previous call.
     */
    private static String started(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void telAsksThePermissionThenDialsAndAnEmptyNumberStaysOnThePage() throws Exception {
        MainActivity main = main();
        BridgeWebView page = page(main);
        // CALL_PHONE is not granted yet, so the first tel link only requests that permission. That
        // is why the dial is checked only after the permission is granted and the link is
        // navigated a second time.
        navigate(page, "tel:10086");
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        navigate(page, "tel:10086");
        assertEquals(Intent.ACTION_CALL + " tel:10086", started(main));
        // Recorded after the dial, so the empty-number check compares against whatever the page
        // showed at that point.
        String shown = lastUrl(page);
        navigate(page, "tel:");
        // A bare tel: scheme with no number shows the error toast and loads nothing.
        assertEquals("号码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, lastUrl(page));
    }

    @Test
    public void smsComposesOnceAllowed() throws Exception {
        // Granted before the activity is created, so the very first sms link composes without any
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        MainActivity main = main();
        navigate(page(main), "sms:10086");
        assertEquals(Intent.ACTION_SENDTO + " sms:10086", started(main));
    }

    @Test
    public void mailWebAndPaymentAppLinksOpenOutsideAndOthersLoadInThePage() throws Exception {
        MainActivity main = main();
        BridgeWebView page = page(main);
        navigate(page, "mailto:a@b.example");
        assertEquals(Intent.ACTION_SENDTO + " mailto:a@b.example", started(main));
        // An https link is not loaded in the page; it starts a VIEW intent with the same URL.
        navigate(page, "https://www.example/x");
        assertEquals(Intent.ACTION_VIEW + " https://www.example/x", started(main));
        navigate(page, "weixin://dl/business");
        assertEquals(Intent.ACTION_VIEW + " weixin://dl/business", started(main));
        // A file URL into the bundled assets, fragment included, is loaded in the page itself.
        navigate(page, "file:///android_asset/dist/index.html#/space");
        assertEquals("file:///android_asset/dist/index.html#/space", lastUrl(page));
    }

    @Test
    public void aPaymentLinkWithoutItsAppStaysOnThePage() throws Exception {
        BridgeWebView page = page(main());
        String shown = lastUrl(page);
        // With activity checking on, Robolectric's startActivity throws ActivityNotFoundException
        // when nothing resolves the intent, which is what an alipays link meets here.
        shadowOf(app).checkActivities(true);
        navigate(page, "alipays://platformapi/startapp");
        assertEquals(shown, lastUrl(page));
    }

    @Test
    public void analyticsCallsAreConsumed() throws Exception {
        MainActivity main = main();
        BridgeWebView page = page(main);
        String shown = lastUrl(page);
        // peek does not consume the intent, so getting the same object before and after means the
        // analytics URL started no activity.
        Intent before = shadowOf(main).peekNextStartedActivity();
        navigate(page, "umanalytics:%7B%22functionName%22%3A%22onEvent%22%2C%22arguments%22%3A%5B%22share%22%5D%7D");
        assertSame(before, shadowOf(main).peekNextStartedActivity());
        assertEquals(shown, lastUrl(page));
    }
}

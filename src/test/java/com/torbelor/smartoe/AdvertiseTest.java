/*
 * Robolectric tests of the start-up advert. Each test serves a JSON advert answer and a generated
 * 4×4 PNG from the local server, builds MainActivity, and moves the main looper's clock to check
 * the overlay, its countdown, skip and tap handling, and when the version request follows. The
 * version request is watched through the shared requested list, which records every path the
 * server was asked for.
 */
package com.torbelor.smartoe;

import android.view.View;
import android.widget.TextView;

import com.torbelor.smartoe.activity.MainActivity;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class AdvertiseTest extends AppTestCase {
    private static final String AD = "/hdoffice/MobileApi/Advertise/index/getnew";
    private static final String VERSION = "/hdoffice/MobileApi/Version/index/getnew";
    /**
     * The server reads this map on each request, so entries added after serve still count.
     */
    private final Map<String, byte[]> answers = new HashMap<>();

    /**
     * external fills IsExternalLinks, which decides whether a tap on the ad opens an outside
     * activity or routes the page.
     */
    private MainActivity mainWithAd(boolean external) throws Exception {
        String url = serve(answers);
        android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        answers.put("/ad.png", png.toByteArray());
        // ImgUrl points back at the same local server, so the image download also goes through the
        // test handler.
        answers.put(AD, ("{\"ImgUrl\":\"" + url + "/ad.png\",\"LinkAddress\":\"https://ad.example/x\",\"IsExternalLinks\":" + external + "}").getBytes());
        return main();
    }

    private static View overlay(MainActivity main) {
        return main.findViewById(R.id.main_layout);
    }

    private static String countdown(MainActivity main) {
        return ((TextView) main.findViewById(R.id.main_second_textview)).getText().toString();
    }

    @Test
    public void theAdIsShownCountedDownAndThenTheVersionIsChecked() throws Exception {
        MainActivity main = mainWithAd(true);
        await(() -> overlay(main).getVisibility() == View.VISIBLE);
        // Each idleFor moves the paused looper clock on by one second; the overlay must still be
        // up with no version request until three more seconds have passed.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2s", countdown(main));
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1s", countdown(main));
        assertFalse(requested.contains(VERSION));
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, overlay(main).getVisibility());
        await(() -> requested.contains(VERSION));
    }

    @Test
    public void skipHidesTheAd() throws Exception {
        MainActivity main = mainWithAd(true);
        await(() -> overlay(main).getVisibility() == View.VISIBLE);
        // The overlay is expected to be gone straight after the click, without running the looper.
        main.findViewById(R.id.main_jump_textview).performClick();
        assertEquals(View.GONE, overlay(main).getVisibility());
    }

    @Test
    public void tappingTheAdOpensAnExternalLinkOutside() throws Exception {
        MainActivity main = mainWithAd(true);
        await(() -> overlay(main).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.main_iv).performClick();
        assertEquals("https://ad.example/x", shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, overlay(main).getVisibility());
    }

    @Test
    public void tappingTheAdRoutesThePageToAnInnerLink() throws Exception {
        MainActivity main = mainWithAd(false);
        await(() -> overlay(main).getVisibility() == View.VISIBLE);
        // Marks the page finished first, because messages sent before that are held back and
        // sentToPage would find no bridge call.
        loadedPage(main);
        main.findViewById(R.id.main_iv).performClick();
        assertEquals("routeGoto", sentToPage(page(main)).getString("handlerName"));
        // The data field is itself a JSON string carrying the advert, so it is parsed again to
        // compare LinkAddress.
        assertEquals("https://ad.example/x", new org.json.JSONObject(sentToPage(page(main)).getString("data")).getString("LinkAddress"));
    }

    @Test
    public void anAnswerWithoutAnImageChecksTheVersionAtOnce() throws Exception {
        serve(answers);
        // An empty object has no ImgUrl, so no image is fetched and the version check is expected
        // right away.
        answers.put(AD, "{}".getBytes());
        main();
        await(() -> requested.contains(VERSION));
    }

    @Test
    public void aFailedRequestLeavesThePage() throws Exception {
        // No AD answer is registered, so the server answers that path with 404.
        serve(answers);
        MainActivity main = main();
        await(() -> requested.contains(AD));
        // Sleeps in real time because the request runs off the main looper; draining the looper
        // afterwards applies the failure, which must leave the bundled page, no overlay and no
        // version request.
        Thread.sleep(2500);
        idle();
        assertEquals("file:///android_asset/dist/index.html", lastUrl(page(main)));
        assertEquals(View.GONE, overlay(main).getVisibility());
        assertFalse(requested.contains(VERSION));
    }
}

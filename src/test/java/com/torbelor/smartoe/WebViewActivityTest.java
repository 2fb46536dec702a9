/*
 * Checks WebViewActivity as opened from the page's openUrl and previewPdf bridges, and as opened
 * directly with a url extra. openFromPage routes a native call through MainActivity and requires
 * the started intent to target WebViewActivity. It then builds the activity from that very intent,
 * so the activity reads exactly what the page sent.
 */
package com.torbelor.smartoe;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.torbelor.smartoe.activity.MainActivity;
import com.torbelor.smartoe.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebViewActivityTest extends AppTestCase {

    private WebViewActivity openFromPage(String handler, String json) throws Exception {
        MainActivity main = main();
        callNative(page(main), handler, json);
        // The intent is consumed here; it is launched unchanged below.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static String title(WebViewActivity activity) {
        return ((TextView) activity.findViewById(R.id.webview_toolbar_title)).getText().toString();
    }

    @Test
    public void openUrlLoadsTheUrlAndItsDownloadsGoToTheBrowser() throws Exception {
        WebViewActivity activity = openFromPage("openUrl", "{\"url\":\"https://news.example/1\"}");
        WebView webView = activity.findViewById(R.id.webview_webview);
        // The url from the JSON is loaded. The toolbar shows a fixed title, since the request
        // carries none.
        assertEquals("https://news.example/1", lastUrl(webView));
        assertEquals("资讯详情", title(activity));
        // A download is not handled inside the web view; it starts a VIEW intent in the browsable
        // category.
        shadowOf(inner(webView)).getDownloadListener().onDownloadStart("https://news.example/a.pdf", "", "", "application/pdf", 1);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        // Tapping the back layout finishes the activity.
        activity.findViewById(R.id.webview_back_layout).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previewPdfTitlesTheFileAndWatermarksTheUser() throws Exception {
        WebViewActivity activity = openFromPage("previewPdf",
                "{\"url\":\"https://files.example/a.pdf\",\"fileName\":\"a.pdf\",\"title\":\"t\",\"username\":\"lee\"}");
        // The toolbar shows fileName rather than title, and the content root ends up with two
        // child views.
        assertEquals("a.pdf", title(activity));
        assertEquals(2, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void aUrlExtraIsLoaded() {
        // A plain url extra, with no data JSON, is loaded as well and gets the same toolbar title.
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", "https://scan.example/x");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview_webview);
        assertEquals("https://scan.example/x", lastUrl(webView));
        assertEquals("资讯详情", title(activity));
        // Mixed content is never allowed in this activity's web view.
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, inner(webView).getSettings().getMixedContentMode());
        // onItemClick(0) only has to run without throwing; nothing after it is checked.
        activity.onItemClick(0);
    }
}

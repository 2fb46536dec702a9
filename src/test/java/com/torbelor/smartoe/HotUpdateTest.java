/*
 * Robolectric tests of the page bundle update. checkVersion serves a version answer and,
 * optionally, a zip from the local server; it then waits for the first page load, blanks the page
 * and asks native to checkNewVersion over the bridge. Each test then reads the loaded URL, the
 * loading dialog, the unpacked index file and the stored hot_version to see whether a bundle was
 * downloaded, unpacked and shown.
 */
package com.torbelor.smartoe;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbelor.smartoe.util.CommonUtil;
import com.torbelor.smartoe.util.SpUtil;
import com.torbelor.smartoe.view.jsbridge.BridgeWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class HotUpdateTest extends AppTestCase {
    private static final String BUNDLED = "file:///android_asset/dist/index.html";
    private final Map<String, byte[]> answers = new HashMap<>();

    private File unpacked() {
        // This is where the unpacked bundle's index lands, under the app's file path.
        return new File(CommonUtil.getFilePath(app) + "dist/index.html");
    }

    private BridgeWebView checkVersion(String version, byte[] zip) throws Exception {
        String url = serve(answers);
        // A null version registers no answer, so the version request gets 404; a null zip likewise
        // makes the download get 404.
        if (version != null) {
            answers.put("/hdoffice/MobileApi/Version/index/getnew", ("{\"Version\":\"" + version + "\",\"FilePath\":\"" + url + "/dist.zip\"}").getBytes());
        }
        if (zip != null) {
            answers.put("/dist.zip", zip);
        }
        BridgeWebView page = page(main());
        // Waits for the start-up load so it cannot replace the about:blank set next, which each
        // test uses to detect any later load.
        await(() -> lastUrl(page) != null);
        page.loadUrl("about:blank");
        callNative(page, "checkNewVersion", "");
        return page;
    }

    private static byte[] zip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The single entry matches the path that unpacked() checks.
            zip.putNextEntry(new ZipEntry("dist/index.html"));
            zip.write("<h1>2.0</h1>".getBytes());
        }
        return bytes.toByteArray();
    }

    @Test
    public void aNewBundleIsDownloadedUnpackedLoadedAndReported() throws Exception {
        BridgeWebView page = checkVersion("2.0", zip());
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("更新中...", ((TextView) ((ViewGroup) loading.findViewById(android.R.id.content)).getChildAt(0)).getText());
        await(() -> ("file://" + unpacked().getPath()).equals(lastUrl(page)));
        assertFalse(loading.isShowing());
        assertEquals("<h1>2.0</h1>", new String(Files.readAllBytes(unpacked().toPath())));
        // The page must be marked finished before the setHotVersion reply can be delivered.
        pageFinished(page);
        callNative(page, "getHotUpdateVersion", "");
        assertEquals("setHotVersion", sentToPage(page).getString("handlerName"));
        assertEquals("2.0", sentToPage(page).getString("data"));
    }

    @Test
    public void theSameVersionChangesNothing() throws Exception {
        SpUtil.setString("hot_version", "2.0");
        BridgeWebView page = checkVersion("2.0", zip());
        await(() -> requested.contains("/hdoffice/MobileApi/Version/index/getnew"));
        // The sleep and idle give any stray download time to happen before asserting that nothing
        // changed.
        Thread.sleep(300);
        idle();
        assertEquals("about:blank", lastUrl(page));
        assertFalse(requested.contains("/dist.zip"));
    }

    @Test
    public void aFailedVersionRequestChangesNothing() throws Exception {
        BridgeWebView page = checkVersion(null, null);
        await(() -> requested.contains("/hdoffice/MobileApi/Version/index/getnew"));
        Thread.sleep(300);
        idle();
        assertEquals("about:blank", lastUrl(page));
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFailedDownloadShowsTheBundledPageAndClosesTheDialog() throws Exception {
        BridgeWebView page = checkVersion("2.0", null);
        await(() -> BUNDLED.equals(lastUrl(page)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The stored hot_version is expected to stay empty after the failed download.
        assertEquals("", SpUtil.getString("hot_version"));
    }

    @Test
    public void aBadZipKeepsTheUnpackedBundle() throws Exception {
        // Seeds an older unpacked index to show that a bad zip leaves it in place, and that it is
        // still the page loaded.
        unpacked().getParentFile().mkdirs();
        Files.write(unpacked().toPath(), "<h1>1.0</h1>".getBytes());
        BridgeWebView page = checkVersion("2.0", "not a zip".getBytes());
        await(() -> ("file://" + unpacked().getPath()).equals(lastUrl(page)));
        assertEquals("<h1>1.0</h1>", new String(Files.readAllBytes(unpacked().toPath())));
    }
}

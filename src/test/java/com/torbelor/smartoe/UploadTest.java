/*
 * Drives the page's file input and face collection through MainActivity with Robolectric. A test
 * first calls onShowFileChooser on the page's chrome client, then taps a button in the picture
 * popup. It then answers the started picker, camera or permission request by hand. The URIs handed
 * to the chooser callback land in chosen, where null means the input was cleared. Camera results
 * are read from fixed GlobalSetting paths, so each camera test writes a real PNG there before
 * delivering the result.
 */
package com.torbelor.smartoe;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebChromeClient;

import com.torbelor.smartoe.activity.FaceDetectActivity;
import com.torbelor.smartoe.activity.MainActivity;
import com.torbelor.smartoe.util.GlobalSetting;
import com.torbelor.smartoe.view.jsbridge.BridgeWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UploadTest extends AppTestCase {
    /**
     * Starts as an empty array rather than null, so a null later proves the chooser callback was
     * called with null.
     */
    private final AtomicReference<Uri[]> chosen = new AtomicReference<>(new Uri[0]);
    /**
     * Created in grant after permissions are set, and used by every helper and test below.
     */
    private MainActivity main;

    /** The media store that scans the file a camera is asked to write (apps targeting below R). */
    public static class MediaStoreProvider extends android.content.ContentProvider {
        /**
         * Answers every call with a Bundle whose EXTRA_STREAM is one fixed content URI. The other
         * overrides return nothing useful.
         */
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
            return out;
        }
        public boolean onCreate() { return true; }
        public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void grant() {
        // Registered under MediaStore's authority before the activity exists, so media store calls
        // reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // All three permissions are granted up front; the permission test denies them again
        // itself.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main = main();
    }

    /** The page's file input opens the chooser; the picture popup shows. */
    private void fileInput(int mode) {
        android.webkit.WebView page = inner(page(main));
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, chosen::set, new WebChromeClient.FileChooserParams() {
            public int getMode() { return mode; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        // Idles so the popup is showing before any button is clicked.
        idle();
    }

    private void choose(int id) {
        // Clicks the button with the given id in the most recently shown popup, without checking
        // that the popup is showing.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    /**
     * Writes a 20 by 10 PNG at the given path, creating parent directories, and returns its file
     * URI.
     */
    private static Uri picture(String path) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void albumPicturesReachAMultiFileInput() throws Exception {
        fileInput(WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE);
        choose(R.id.photo_album);
        // Multiple mode makes the album button start GET_CONTENT with EXTRA_ALLOW_MULTIPLE set.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertTrue(picker.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // The two clip items must yield two URIs. Each points to a file that exists under
        // GlobalSetting.IMAGE_FILE, not to the cache paths that were picked.
        ClipData clip = ClipData.newRawUri("", picture(app.getCacheDir() + "/a.png"));
        clip.addItem(new ClipData.Item(picture(app.getCacheDir() + "/b.png")));
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, result);
        assertEquals(2, chosen.get().length);
        for (Uri uri : chosen.get()) {
            assertTrue(uri.getPath().startsWith(GlobalSetting.IMAGE_FILE) && new File(uri.getPath()).exists());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCameraPictureReachesThePage() throws Exception {
        fileInput(WebChromeClient.FileChooserParams.MODE_OPEN);
        choose(R.id.photo_camera);
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries no intent, so the picture must already exist at the IMAGE_SAVE
        // path. The page then gets one URI under IMAGE_FILE.
        picture(GlobalSetting.IMAGE_SAVE + "image.png");
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(1, chosen.get().length);
        assertTrue(chosen.get()[0].getPath().startsWith(GlobalSetting.IMAGE_FILE));
    }

    @Test
    public void aPickWaitingForItsPermissionStillReachesThePage() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fileInput(WebChromeClient.FileChooserParams.MODE_OPEN);
        choose(R.id.photo_camera);
        // With the permissions denied, choosing the camera has not cleared the input to null.
        assertNotNull(chosen.get());
        fileInput(WebChromeClient.FileChooserParams.MODE_OPEN);
        choose(R.id.photo_album);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        // A fresh int array is all zeros, which equals PERMISSION_GRANTED. This reports every
        // asked permission as granted under request code 1.
        main.onRequestPermissionsResult(1, asked, new int[asked.length]);
        Intent result = new Intent().setData(picture(app.getCacheDir() + "/a.png"));
        // After the grant the album picker has been started, and its single data URI reaches the
        // page.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        assertEquals(1, chosen.get().length);
    }

    @Test
    public void cancellingThePopupOrThePickerClearsTheInput() throws Exception {
        fileInput(WebChromeClient.FileChooserParams.MODE_OPEN);
        choose(R.id.photo_cancel);
        assertNull(chosen.get());
        // Reset to non-null so that the next null can only come from cancelling the picker.
        chosen.set(new Uri[0]);
        fileInput(WebChromeClient.FileChooserParams.MODE_OPEN);
        choose(R.id.photo_album);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(chosen.get());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFacePhotoReachesFaceCollectionHandle() throws Exception {
        BridgeWebView page = loadedPage(main);
        callNative(page, "faceCollection", "");
        Intent face = shadowOf(main).getNextStartedActivityForResult().intent;
        // FaceDetectActivity is built from the very intent main started, and it starts the camera
        // itself.
        FaceDetectActivity detect = Robolectric.buildActivity(FaceDetectActivity.class, face).setup().get();
        Intent camera = shadowOf(detect).getNextStartedActivityForResult().intent;
        // The face picture is written under IMAGE_FILE before the camera result, which carries no
        // intent, is delivered.
        picture(GlobalSetting.IMAGE_FILE + "face.jpg");
        shadowOf(detect).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(detect.isFinishing());
        // The detect activity's result code and intent are passed back by hand as main's activity
        // result. The page then gets "faceCollectionHandle" with JSON whose base64 field holds the
        // photo.
        shadowOf(main).receiveResult(face, shadowOf(detect).getResultCode(), shadowOf(detect).getResultIntent());
        JSONObject sent = sentToPage(page);
        assertEquals("faceCollectionHandle", sent.getString("handlerName"));
        assertTrue(new JSONObject(sent.getString("data")).getString("base64").startsWith("/9j/"));
    }
}

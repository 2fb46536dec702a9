/*
 * Launches the system camera as soon as it is created, asking it to write the shot to face.jpg
 * under GlobalSetting.IMAGE_FILE, then finishes with that path or with a cancel.
 */
package com.torbelor.smartoe.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;

import com.torbelor.smartoe.util.GlobalSetting;

import java.io.File;

/**
 * Takes a face photo with the system camera into a file and returns its path in extra "data".
 */
public class FaceDetectActivity extends Activity {
    private static final int REQUEST_CAMERA = 1;
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = new File(GlobalSetting.IMAGE_FILE);
        // The camera app writes into this folder, so it must exist before the capture starts.
        dir.mkdirs();
        // The name is fixed, so each capture overwrites the previous face photo.
        file = new File(dir, "face.jpg");
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With EXTRA_OUTPUT the picture lands in the file rather than in the returned intent, so
        // the file is checked instead of data.
        if (resultCode == RESULT_OK && file.exists()) {
            setResult(RESULT_OK, new Intent().putExtra("data", file.getAbsolutePath()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

package com.android.zxing;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the camera QR scanner (a device, not served here). It scans nothing; a scanner
 * returns the code's text in extra "data".
 */
public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("No camera scanner");
        setContentView(textView);
    }
}

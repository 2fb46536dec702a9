/*
 * Forwards both the single-Uri and the Uri-array file-chooser requests of the X5 WebView to an
 * OpenFileChooserCallBack. The WebView's own callback is handed over, so the receiver answers with
 * the picked files.
 */
package com.torbelor.smartoe.model;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.torbelor.smartoe.view.jsbridge.BridgeWebView;

/**
 * Hands the page's file inputs to the activity through OpenFileChooserCallBack.
 */
public class CustomWebChromeClient extends WebChromeClient {
    private OpenFileChooserCallBack callBack;

    public CustomWebChromeClient(Activity activity, BridgeWebView webView, OpenFileChooserCallBack callBack, Handler handler) {
        this.callBack = callBack;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The capture hint is dropped; only the accept type travels on.
        callBack.openFileChooserCallBack(uploadMsg, acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        callBack.showFileChooserCallBack(filePathCallback, fileChooserParams.getMode());
        // Returning true claims the request, so the receiver must call filePathCallback, with null
        // if nothing is picked, to end it.
        return true;
    }

    public interface OpenFileChooserCallBack {
        void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);

        void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback, int mode);
    }
}

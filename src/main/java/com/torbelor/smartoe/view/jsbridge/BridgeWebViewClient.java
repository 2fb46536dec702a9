package com.torbelor.smartoe.view.jsbridge;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes the bridge's yy:// URLs, and injects the page half of the bridge
 * (assets/WebViewJavascriptBridge.js) when a page finishes.
 */
public class BridgeWebViewClient extends WebViewClient {
    private BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("yy://")) {
            webView.handleUrl(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        try (InputStream in = view.getContext().getAssets().open("WebViewJavascriptBridge.js")) {
            ByteArrayOutputStream js = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                js.write(buffer, 0, n);
            }
            view.loadUrl("javascript:" + js.toString("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This runs after the try block even when reading the script throws, so the owner is still
        // told the page finished.
        webView.onPageFinished();
    }
}

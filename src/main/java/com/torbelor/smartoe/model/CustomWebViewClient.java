/*
 * Routes navigations inside a Tencent smtt BridgeWebView. Analytics URLs go to UMHybrid; payment,
 * phone, SMS, mail and http(s) links leave the app through intents; other schemes load in the same
 * view. Phone and SMS links first ask for a runtime permission through PermissionsManager, and the
 * intent is started from its callback. Page lifecycle hooks call a JavaScript flag function,
 * report the index page to Umeng analytics and, when a Handler was given, schedule a location
 * message.
 */
package com.torbelor.smartoe.model;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.torbelor.smartoe.activity.MainActivity;
import com.torbelor.smartoe.util.UMHybrid;
import com.torbelor.smartoe.view.jsbridge.BridgeWebView;
import com.torbelor.smartoe.view.jsbridge.BridgeWebViewClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;

public class CustomWebViewClient extends BridgeWebViewClient {
    /**
     * For tel: and sms: links this must be the MainActivity, because it is cast to MainActivity
     * for the permission request.
     */
    private Context context;
    private WebView webView;
    /**
     * Null when the two-argument constructor is used, so onPageFinished then posts nothing.
     */
    private Handler handler;

    public CustomWebViewClient(Context context, BridgeWebView webView, Handler handler) {
        super(webView);
        this.context = context;
        this.webView = webView;
        this.handler = handler;
    }

    public CustomWebViewClient(Context context, BridgeWebView webView) {
        super(webView);
        this.context = context;
        this.webView = webView;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
        return super.shouldInterceptRequest(webView, s);
    }

    /**
     * Returns true for every URL, so the WebView never navigates on its own. The base class result
     * is ignored and only its side effects remain. Analytics URLs are matched by substring before
     * any scheme check, so an https link containing "umeng" never opens a browser.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
        super.shouldOverrideUrlLoading(webView, url);
        // Any URL containing "umeng" or "umanalytics" anywhere, in any scheme, is percent-decoded
        // and passed to UMHybrid. Decoding or execution errors are only printed.
        if (url.indexOf("umeng") > -1 || url.indexOf("umanalytics") > -1) {
            try {
                String data = URLDecoder.decode(url, "UTF-8");
                UMHybrid.getInstance(context).execute(data, webView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        // Payment-app schemes are handed to whichever app claims them. If no such app is
        // installed, the ActivityNotFoundException is printed and the URL is still consumed.
        if (url.startsWith("alipays://") || url.startsWith("weixin://")) {
            //自定义跳转逻辑
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                context.startActivity(intent);// 自定义跳转,也可以根据包名启动第三方应用
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        } else {
            System.out.println("url:" + url);
            // Takes the text between the first and second colon, so "tel:10086" gives "10086". It
            // is computed for every URL that reaches this point, not only tel and sms links.
            String number = url.split(":", -1)[1];
            if (url.startsWith("tel:")) {//判断打电话
                // A length above 4 means something follows "tel:". Both "tel:" alone and
                // "tel:undefined" (in any case) only show the empty-number toast.
                if (url.length() > 4 && !"undefined".equals(number.toLowerCase())) {
                    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult((MainActivity) context, new String[]{Manifest.permission.CALL_PHONE},
                            new PermissionsResultAction() {
                                @Override
                                public void onGranted() {
                                    // ACTION_CALL dials at once, unlike a dial screen, so it needs
                                    // CALL_PHONE. A SecurityException is printed and nothing else
                                    // happens.
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse(url));
                                    try {
                                        context.startActivity(intent);
                                        return;
                                    } catch (SecurityException e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onDenied(String permission) {
                                    Toast.makeText(context, "请开启拨打电话权限", Toast.LENGTH_SHORT).show();
                                }
                            });
                    // Consumed whether or not a call follows; the call starts later from the
                    // permission callback. An empty number only shows a toast.
                    return true;
                } else {
                    Toast.makeText(context, "号码不能为空", Toast.LENGTH_SHORT).show();
                    return true;
                }
            } else if (url.startsWith("sms") && !"undefined".equals(number.toLowerCase())) {
                // As with tel:, "sms:" with nothing after it only shows the toast, and the URL is
                // consumed either way.
                if (url.length() > 4) {
                    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult((MainActivity) context, new String[]{Manifest.permission.SEND_SMS},
                            new PermissionsResultAction() {

                                @Override
                                public void onGranted() {
                                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                                    intent.setData(Uri.parse(url));
                                    try {
                                        context.startActivity(intent);
                                        return;
                                    } catch (SecurityException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onDenied(String permission) {
                                    Toast.makeText(context, "请开启发送短信权限", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            });
                } else {
                    Toast.makeText(context, "号码不能为空", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            // Opens a mail composer. If no app handles mailto, the exception is printed and the
            // URL is still consumed.
            if (url.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse(url));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (url.startsWith("http://") || (url.startsWith("https://") && url.indexOf("alipay") == -1)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } else if (url.startsWith("yy://")) {
                // yy:// urls are not loaded here
            } else {
                // Uses the field, which is the view passed to the constructor, not the webView
                // parameter.
                this.webView.loadUrl(url);
            }
            return true;
        }
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
        // Calls the page-side setWebViewFlag() at every page start, before the base page has
        // finished loading.
        webView.loadUrl("javascript:setWebViewFlag()");
        // Only URLs ending exactly in "/index.html" are reported, under the fixed name
        // "index.html". A trailing query string or fragment prevents the report.
        if (s != null && s.endsWith("/index.html")) {
            MobclickAgent.onPageStart("index.html");
        }
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
        // Pending messages are not cleared first, so three page loads within three seconds queue
        // three MESSAGE_LOCATION deliveries.
        if (handler != null) {
            // Posts MESSAGE_LOCATION three seconds after each finished page.
            handler.sendEmptyMessageDelayed(MainActivity.MESSAGE_LOCATION, 3000);
        }
    }

    @Override
    public void onLoadResource(WebView webView, String s) {
        super.onLoadResource(webView, s);
    }


    /**
     * Cancels on every SSL error, so any page with a certificate problem fails to load without a
     * prompt.
     */
    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
        handler.cancel();
    }
}

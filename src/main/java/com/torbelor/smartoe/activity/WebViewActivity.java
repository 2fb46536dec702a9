/*
 * Shows a web page in an in-app browser with a toolbar title, and can share that page to social
 * platforms through ShareSDK. onCreate sets up the window and WebView, then reads either a JSON
 * "data" extra parsed into a ShareModel or a plain "url" extra; the model decides the page, the
 * title and whether a zoomable, watermarked preview mode is used. The share button opens
 * SharePopupWindow, which calls onItemClick back with the chosen platform's position, and that
 * method builds the link and share parameters from the same ShareModel. Links load inside the same
 * view, downloads go to an external app, and pages with SSL errors are not loaded.
 */
package com.torbelor.smartoe.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.zxing.util.MeasureUtil;
import com.torbelor.smartoe.R;
import com.torbelor.smartoe.model.ShareModel;
import com.torbelor.smartoe.util.GsonUtil;
import com.torbelor.smartoe.util.Watermark;
import com.torbelor.smartoe.view.SharePopupWindow;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;

public class WebViewActivity extends AppCompatActivity implements  SharePopupWindow.OnItemClickListener {
    private WebView webView;
    private String title;
    private TextView titleTextView;
    /**
     * Parsed from the data extra; it stays null when the activity was opened with only a url, in
     * which case choosing a platform just closes the popup.
     */
    private ShareModel shareModel;
    private SharePopupWindow sharePopupWindow;
    private FrameLayout layout;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // On API 23 and above the window draws its own status bar background with dark status bar
        // icons; configToolbar then pads the toolbar so its content sits below that bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏字体颜色和背景
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        titleTextView=this.findViewById(R.id.webview_toolbar_title);
        layout = findViewById(R.id.toolbar);
        webView=this.findViewById(R.id.webview_webview);

        sharePopupWindow = new SharePopupWindow(this);
        sharePopupWindow.setOnItemClickListener(this);


        // init must run after the three findViewById calls, since configToolbar uses layout and
        // initSetting uses webView.
        init();

        String data=getIntent().getStringExtra("data");

        if(!TextUtils.isEmpty(data)){
            shareModel=GsonUtil.fromJson(data,ShareModel.class);
        }



        // Title precedence: a file name wins and also switches on preview mode, then the model's
        // title, then a fixed default; e.g. a model with file name "a.pdf" and title "News" shows
        // "a.pdf".
        if(shareModel!=null&&!TextUtils.isEmpty(shareModel.getUrl())){
            webView.loadUrl(shareModel.getUrl());

            if(!TextUtils.isEmpty(shareModel.getFileName())){
                initPreview(shareModel.getUsername());
                titleTextView.setText(shareModel.getFileName());
            } else if(!TextUtils.isEmpty(shareModel.getTitle())){
                titleTextView.setText(shareModel.getTitle());
            }else {
                titleTextView.setText("资讯详情");
            }

        }else{
            // Without a usable model the plain url extra is loaded if present, and the title is
            // the default either way.
            String url=getIntent().getStringExtra("url");

            if (!TextUtils.isEmpty(url)){
                webView.loadUrl(url);
            }
            titleTextView.setText("资讯详情");
        }
    }


    /**
     * JavaScript and DOM storage are on, cross-origin access from file URLs is off, pages are
     * fetched from the network rather than the cache, and on API 21 and above HTTP content inside
     * HTTPS pages is blocked.
     */
    private void initSetting(){
        WebSettings settings=webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(false);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    /**
     * Preview mode turns on pinch zoom while hiding the on-screen zoom buttons, and overlays the
     * username as text rotated by -45 degrees in the watermark colour.
     */
    private void initPreview(String username){
        WebSettings settings=webView.getSettings();
        settings.setSupportZoom(true);// 支持缩放
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        Watermark.getInstance()
                .setRotation(-45)
                .setTextColor(getResources().getColor(R.color.watermark))
                .setText(username)
                .show(this);
    }

    private void init(){
        configToolbar();
        initSetting();

        findViewById(R.id.webview_back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A download is handed to an external app that can browse the URL, rather than being saved
        // by the WebView itself.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Every navigation is loaded in this same WebView; returning true tells the
                // WebView the app has handled it.
                webView.loadUrl(s);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling refuses the connection, so a page with a certificate error never
                // loads.
                sslErrorHandler.cancel();
            }


        });

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
            }
        });



    }

    /**
     * Shows the platform picker anchored to the bottom of the webview_layout view.
     */
    public void share(View view){
        sharePopupWindow.showAtLocation((View) findViewById(R.id.webview_layout), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onItemClick(int position) {
        Platform platform=null;
        String shareUrl;
        // Without a model there is nothing to share, so the picker just closes.
        if (shareModel == null) {
            sharePopupWindow.dismiss();
            return;
        }
        if (!shareModel.getUrl().startsWith("http:")&&!shareModel.getUrl().startsWith("https:")){
            shareUrl = "http://dev.example/UITemplate/BiIParkShare#"+shareModel.getUrl().split("\\?")[0].split("#")[1];
        }else {
            shareUrl = shareModel.getUrl();
        }
        Platform.ShareParams params = new Platform.ShareParams();
        // Picker positions map as 0 WeChat, 1 WeChat Moments, 2 Sina Weibo, 3 QQ, 4 QZone; Weibo
        // gets one text of title followed by the link, QQ and QZone carry the link as the title
        // URL, and the WeChat pair as the page URL.
        switch (position) {
            case 2:
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                params.setText(shareModel.getTitle() + shareUrl);
                break;
            case 0:
                platform = ShareSDK.getPlatform(Wechat.NAME);
                params.setShareType(Platform.SHARE_WEBPAGE);
                params.setTitle(shareModel.getTitle());
                params.setText(shareModel.getContent());
                params.setUrl(shareUrl);
                break;
            case 1:
                platform = ShareSDK.getPlatform(WechatMoments.NAME);
                params.setShareType(Platform.SHARE_WEBPAGE);
                params.setTitle(shareModel.getTitle());
                params.setText(shareModel.getContent());
                params.setUrl(shareUrl);
                break;
            case 3:
                platform = ShareSDK.getPlatform(QQ.NAME);
                params.setShareType(Platform.SHARE_WEBPAGE);
                params.setTitle(shareModel.getTitle());
                params.setText(shareModel.getContent());
                params.setTitleUrl(shareUrl);
                break;
            case 4:
                platform = ShareSDK.getPlatform(QZone.NAME);
                params.setShareType(Platform.SHARE_WEBPAGE);
                params.setTitle(shareModel.getTitle());
                params.setText(shareModel.getContent());
                params.setTitleUrl(shareUrl);
                break;
        }
        // The model's logo URL becomes the share image when present; otherwise the launcher icon
        // bitmap is sent.
        if (!TextUtils.isEmpty(shareModel.getLogo())){
            params.setImageUrl(shareModel.getLogo());
        }else {
            params.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        }
        platform.SSOSetting(false);
        //回调信息，可以在这里获取详细的分享列表信息
        platform.setPlatformActionListener(new PlatformActionListener() {
            // Error, completion and cancel all dismiss the picker; only completion also shows a
            // success toast.
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                sharePopupWindow.dismiss();
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                Toast.makeText(WebViewActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                sharePopupWindow.dismiss();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                sharePopupWindow.dismiss();
            }
        });
        platform.share(params);
    }


    /**
     * Grows the toolbar by the status bar height in both top padding and layout height, so its
     * contents keep their size while sitting below the status bar; nothing happens if the toolbar
     * view is missing.
     */
    private void configToolbar(){
        if(layout != null){//根据屏幕顶部statusBar，设置paddingTop
            layout.setPadding(layout.getPaddingLeft(),layout.getPaddingTop()+ MeasureUtil.getStatusBarHeight(this),
                    layout.getPaddingRight(),layout.getPaddingBottom());
            ViewGroup.LayoutParams lp = layout.getLayoutParams();
            lp.height += MeasureUtil.getStatusBarHeight(this);
            layout.setLayoutParams(lp);
        }
    }
}

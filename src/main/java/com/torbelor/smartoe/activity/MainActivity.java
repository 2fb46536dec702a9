/*
 * Hosts a single-page web app in a bridge WebView and gives its JavaScript native features through
 * named bridge handlers: payments, push alias, sharing, QR scanning, face capture, image picking,
 * screen brightness and third-party login. Results from other activities, payment SDKs, timers,
 * the network receiver and the location listener come back through onActivityResult, onNewIntent
 * or the shared Handler, which then calls page handlers such as "pay", "qrCode" or "location" on
 * the main web view. At startup an advert request and a 2-second timer both call go(), and the
 * advert is shown only once both have finished; a one-second countdown then ends in a version
 * request. Rxbus channels carry version-update progress back, and either load the downloaded page
 * bundle or fall back to the bundled asset page. Payment models are kept in fields between the
 * handler that starts a payment and the callback that reports its outcome.
 */
package com.torbelor.smartoe.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alipay.sdk.app.PayTask;
import com.android.tu.loadingdialog.LoadingDailog;
import com.android.zxing.CaptureActivity;
import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.torbelor.smartoe.APPAplication;
import com.torbelor.smartoe.R;
import com.torbelor.smartoe.model.AdvertiseModel;
import com.torbelor.smartoe.model.AppKey;
import com.torbelor.smartoe.model.AppletParam;
import com.torbelor.smartoe.model.CustomWebChromeClient;
import com.torbelor.smartoe.model.CustomWebViewClient;
import com.torbelor.smartoe.model.FacePicture;
import com.torbelor.smartoe.model.PayModel;
import com.torbelor.smartoe.model.PayResult;
import com.torbelor.smartoe.model.Result;
import com.torbelor.smartoe.model.ShareModel;
import com.torbelor.smartoe.receiver.NetStateReceiver;
import com.torbelor.smartoe.request.VersionRequest;
import com.torbelor.smartoe.util.CommonUtil;
import com.torbelor.smartoe.util.GlobalSetting;
import com.torbelor.smartoe.util.GsonUtil;
import com.torbelor.smartoe.util.HttpRequest;
import com.torbelor.smartoe.util.ImageUtils;
import com.torbelor.smartoe.util.Rxbus;
import com.torbelor.smartoe.util.SpUtil;
import com.torbelor.smartoe.util.ThirdLoginUtil;
import com.torbelor.smartoe.util.ToastUtil;
import com.torbelor.smartoe.view.PhotoPopupWindow;
import com.torbelor.smartoe.view.SharePopupWindow;
import com.torbelor.smartoe.view.jsbridge.BridgeHandler;
import com.torbelor.smartoe.view.jsbridge.BridgeWebView;
import com.torbelor.smartoe.view.jsbridge.CallBackFunction;
import com.torbelor.smartoe.view.jsbridge.DefaultHandler;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.tencent.stat.hybrid.StatHybridHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unionpay.UPPayAssistEx;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.sytanix.qrlib.QrUtil;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Serves as the file-chooser target for CustomWebChromeClient through openFileChooserCallBack and
 * showFileChooserCallBack, and as the share popup's item listener through onItemClick.
 */
public class MainActivity extends AppCompatActivity implements CustomWebChromeClient.OpenFileChooserCallBack, SharePopupWindow.OnItemClickListener {
    /**
     * Page packaged in the APK assets. It is loaded when the storage permission is denied or Rxbus
     * channel 4745 fires, whereas loadPage points at a copy under CommonUtil.getFilePath.
     */
    private static final String mHomeUrl = "file:///android_asset/dist/index.html";
    private BridgeWebView webView;
    /**
     * Second bridge view that opens the payment QR URL from the umsPay handler. Its chrome client
     * is built with the main webView as its view argument, while its view client gets this view.
     */
    private BridgeWebView aliPayWebview;
    private ImageView imageView;
    private TextView secondTextView;
    private TextView jumpTextView;
    /**
     * Time in milliseconds of the first back press on a root page; 0 means no exit is pending.
     * exit() reads and resets it.
     */
    private long preExit = 0;
    private final String preUrl = "file://";
    private NetStateReceiver netStateReceiver;
    /**
     * exit() asks for a second back press only while this is 0; any other value finishes the
     * activity on the first press.
     */
    private int type = 0;
    /**
     * Splash countdown value. MESSAGE_SECOND lowers it once a second and runs the version check on
     * the message that finds it at 0. Starting from 3, the messages at about 1 s, 2 s and 3 s show
     * "2s", "1s" and "0s", and the fourth message, at about 4 s, hides the advert.
     */
    private int seconds = 3;
    /**
     * Advert image state read by go(): 0 while loading, 1 when the image has been displayed, 2
     * when loading failed.
     */
    private int isLoaded = 0;
    private Timer timer;
    /**
     * Set by the 2-second splash timer. go() acts only once this is true, so the advert never
     * appears before that delay.
     */
    private boolean isTimed = false;
    private SharePopupWindow sharePopupWindow;
    private ShareModel shareModel;
    private Intent intent;
    /**
     * Name of the camera output file under GlobalSetting.IMAGE_SAVE. The same path is read back
     * for REQUEST_IMAGE_CAMERA, so each capture replaces the previous one.
     */
    private String fileName = "image.png";
    private static final int REQUEST_IMAGE_ALBUM = 4625;
    private static final int REQUEST_IMAGE_CAMERA = 4626;
    private PhotoPopupWindow photoPopupWindow;
    /**
     * Single-Uri chooser callback, used below Lollipop. Each pending callback must be answered
     * exactly once and then nulled: with a file by onActivityResult, or with null by
     * clearUploadCallBack.
     */
    private ValueCallback<Uri> mUploadMessage;
    public static final int REQUEST_FACE_DETECT = 4632;
    /**
     * Chooser mode passed to showFileChooserCallBack. A nonzero value lets the album pick up to 9
     * items; 0 limits the pick to 1.
     */
    private int mode = 1;
    private LocationClient locationClient;
    private AdvertiseModel advertiseModel;
    private LoadingDailog loadingDailog;
    private String apkFileName;
    /**
     * The what codes handled by the Handler. Some share numbers with Rxbus channels, for example
     * 4630 and 4631, but the two mechanisms are separate, so the numbers never meet.
     */
    public static final int MESSAGE_LOGIN = 5444;
    public static final int MESSAGE_VERSION = 4631;
    public static final int MESSAGE_QR_CODE_TO_HTML = 4630;
    public static final int MESSAGE_SECOND = 5440;
    public static final int MESSAGE_IMAGE_VISIBLE = 5441;
    public static final int MESSAGE_GONE = 5445;
    public static final int MESSAGE_POPUP_WINDOW_DISMISS = 4629;
    private static final int MESSAGE_LOCATION_TO_HTML = 4627;
    public static final int MESSAGE_LOCATION = 4628;
    /**
     * Request code for CaptureActivity; its result is routed by the URL pattern found in the
     * scanned text.
     */
    private static final int REQUEST_SCAN = 0x1331;
    /**
     * Stays true until the advert request ends in success or failure. onResume runs a version
     * check only after it turns false, so the first resume during startup does not start one.
     */
    private boolean isLoadAd = true;
    /**
     * Screen brightness read at creation. setBrightness multiplies it by 1/255 to get the window's
     * 0–1 value; for example, 128 gives about 0.502.
     */
    private float bright;
    /**
     * Set by the setIsShow handler. While it is true, the back key is handed to the page's "close"
     * handler instead of navigating or exiting.
     */
    private boolean show = false;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private ImageView indexImageView;

    /**
     * Registered with the LocationClient in initLocation and unregistered in onDestroy.
     */
    private MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Last position that came with a non-empty address. MESSAGE_LOCATION_TO_HTML sends it to the
     * page as JSON.
     */
    private LatLng ll;
    private String address;
    /**
     * Kept from the aliPay handler until its REQUEST_ALI_PAY message arrives, so the result branch
     * can choose what to report.
     */
    private PayModel aliPayModel;
    /**
     * Value passed to the scan handler. It is sent as "certifyDetail" when a scanned code contains
     * "member/certify"; an empty value produces a toast instead.
     */
    private String id;
    private static final int REQUEST_ALI_PAY = 5446;
    /**
     * Set when umsPay opens a QR URL. The next onResume reports payModel.merOrderId once and
     * clears it again.
     */
    private boolean isUmsPay = false;
    private PayModel payModel;
    /**
     * Created in onCreate and re-created on demand in several places, because its getNewVersion
     * starts the update flow whose progress arrives over Rxbus.
     */
    private VersionRequest versionRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A key saved earlier by the changeParkStatistics handler replaces the field default
        // before the stats SDK is configured.
        if(!TextUtils.isEmpty(SpUtil.getString("app_key"))){
            appKey = SpUtil.getString("app_key");
        }
        StatConfig.setDebugEnable(true);
        StatConfig.setAppKey(this, appKey);
        StatHybridHandler.init(this, appKey,"All");
        StatService.registerActivityLifecycleCallbacks(getApplication());
        // Update progress dialog. Rxbus channel 4736 shows it; channels 4633 and 4745 and loadPage
        // dismiss it.
        LoadingDailog.Builder loadBuilder=new LoadingDailog.Builder(this)
                .setMessage("更新中...");
        loadingDailog = loadBuilder.create();
        // Views are bound before the init methods run, because init attaches clients and handlers
        // to both web views.
        webView = this.findViewById(R.id.main_webview);
        aliPayWebview = this.findViewById(R.id.main_alipay_webview);
        bright = CommonUtil.getScreenBrightness(this);
        versionRequest = new VersionRequest(this);
        // Subscriptions are registered before initImage, so that the Rxbus subscribers exist
        // before the advert request can start a version check.
        initObservable();
        initImage();
        initLocation();
        init();
        // The callbacks are empty: this request only prompts for the permissions. Startup work
        // depends on the storage-group request below.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsResultAction() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(String permission) {

            }
        });
        // If permission is granted, the application runs its first-launch routine. If it is
        // denied, a toast appears and the bundled asset page is loaded directly.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission_group.STORAGE}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                APPAplication.getInstance().firstLauncher();
            }

            @Override
            public void onDenied(String permission) {
                ToastUtil.showToast(MainActivity.this,"请开启存储读写权限");
                webView.loadUrl(mHomeUrl);
            }
        });

    }

    /**
     * Stats app key. onCreate replaces it with the "app_key" preference when one is stored.
     */
    private String appKey = "YOUR_MTA_APP_KEY";

    /**
     * Handles re-delivery of this activity with a "payResult" extra after a WeChat payment: 1
     * means success, 0 means failure, and -1 means the extra is absent. setIntent is required so
     * that getIntent() returns these extras rather than the original launch intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        int payResult = getIntent().getIntExtra("payResult",-1);
        // Reporting depends on the static wechatPayModel set by the wechatPay handler; if it is
        // null, nothing is reported.
        if(payResult != -1){
            if(payResult == 1){
                // On success, a park payment reports BindTableID when parkPay is "1" and
                // TotalAmount when it is "2". Any other payment sends the whole model as JSON,
                // whatever its type.
                if(wechatPayModel != null){
                    if(!TextUtils.isEmpty(wechatPayModel.parkPay)){
                        if("1".equals(wechatPayModel.parkPay)){
                            webView.callHandler("pay", wechatPayModel.BindTableID, new CallBackFunction() {
                                @Override
                                public void onCallBack(String data) {
                                }
                            });
                        }else  if("2".equals(wechatPayModel.parkPay)){
                            webView.callHandler("pay", wechatPayModel.TotalAmount, new CallBackFunction() {
                                @Override
                                public void onCallBack(String data) {
                                }
                            });
                        }
                    }else if("3".equals(wechatPayModel.type)){
                        webView.callHandler("pay", GsonUtil.toJson(wechatPayModel), new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                            }
                        });
                    }else if("2".equals(wechatPayModel.type)){
                        webView.callHandler("pay", GsonUtil.toJson(wechatPayModel), new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                            }
                        });
                    }else {
                        webView.callHandler("pay", GsonUtil.toJson(wechatPayModel), new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                            }
                        });
                    }
                }
            }else  if(payResult == 0 && wechatPayModel != null){
                if("2".equals(wechatPayModel.type)){
                    webView.callHandler("pay", wechatPayModel.BindTableID, new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                        }
                    });
                }else {
                    webView.callHandler("pay", wechatPayModel.BindTableID, new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                        }
                    });
                }

            }

        }
    }

    /**
     * Runs once from onCreate after the views are bound. It wires push, the connectivity receiver,
     * both popups, the web clients and the bridge handlers, and schedules the index image to be
     * hidden.
     */
    public void init() {
        JPushInterface.init(this);
        // The receiver gets the Handler, so connectivity changes can post messages back to this
        // activity.
        netStateReceiver = new NetStateReceiver(handler);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netStateReceiver, filter);
        checkInternet();
        sharePopupWindow = new SharePopupWindow(this);
        sharePopupWindow.setOnItemClickListener(this);
        photoPopupWindow = new PhotoPopupWindow(this);
        // Popup row 0 opens the album picker and row 1 opens the camera. Either path ends in
        // onActivityResult, which answers the pending chooser callback.
        photoPopupWindow.setOnItemClickListener(new PhotoPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // This new Intent is held in a field, because the camera branch's asynchronous
                // onGranted reads it later.
                intent = new Intent();
                    if (position == 0) {
                        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                // Album picker for all MIME types with numbered selection.
                                // maxSelectable is 9 unless the web chooser's mode is 0, in which
                                // case it is 1.
                                Matisse
                                        .from(MainActivity.this)
                                        .choose(MimeType.ofAll(), false)
                                        .countable(true)
                                        .maxSelectable(mode != 0 ? 9 : 1)
                                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                        .thumbnailScale(0.85f)
                                        .imageEngine(new GlideEngine())
                                        .forResult(REQUEST_IMAGE_ALBUM);
                            }

                            @Override
                            public void onDenied(String permission) {
                                // A denial answers the pending chooser callback with null, so the
                                // page's file input is not left waiting.
                                clearUploadCallBack();
                                if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                                    Toast.makeText(MainActivity.this,"请开启写存储权限",Toast.LENGTH_SHORT).show();
                                } else   if(permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)){
                                    Toast.makeText(MainActivity.this,"请开读存储权限",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        // The permission request answers asynchronously, so this check runs right
                        // after the request. It shows the toast whenever the permissions are not
                        // yet held, including before the user answers the prompt.
                        if(!PermissionsManager.getInstance().hasAllPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})){
                            Toast.makeText(MainActivity.this,"请到开启读写存储权限",Toast.LENGTH_SHORT).show();
                        }
                        photoPopupWindow.dismiss();
                    } else if (position == 1) {
                        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(MainActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                                StrictMode.setVmPolicy(builder.build());
                                builder.detectFileUriExposure();
                                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                // The directory is created first, because the camera app writes
                                // the capture to the path given here.
                                File dir = new File(GlobalSetting.IMAGE_FILE);
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(GlobalSetting.IMAGE_SAVE + fileName)));
                                startActivityForResult(intent, REQUEST_IMAGE_CAMERA);
                            }

                            @Override
                            public void onDenied(String permission) {
                                clearUploadCallBack();
                                if(permission.equals(Manifest.permission.CAMERA)){
                                    Toast.makeText(MainActivity.this,"请开启摄像头权限",Toast.LENGTH_SHORT).show();
                                }else if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                                    Toast.makeText(MainActivity.this,"请开启写存储权限",Toast.LENGTH_SHORT).show();
                                } else if(permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)){
                                    Toast.makeText(MainActivity.this,"请开读存储权限",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        if(!PermissionsManager.getInstance().hasAllPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})){
                            Toast.makeText(MainActivity.this,"请开启读写存储和摄像头权限",Toast.LENGTH_SHORT).show();
                        }
                        photoPopupWindow.dismiss();
                    }


            }

            @Override
            public void onDismiss() {
                clearUploadCallBack();
            }
        });
        // Both clients get the Handler. Their events, such as popup dismissal or login redirects,
        // arrive as messages handled below.
        webView.setWebChromeClient(new CustomWebChromeClient(this, webView, this, handler));
        webView.setWebViewClient(new CustomWebViewClient(this, webView, handler));
        aliPayWebview.setWebChromeClient(new CustomWebChromeClient(this, webView, this, handler));
        aliPayWebview.setWebViewClient(new CustomWebViewClient(this, aliPayWebview, handler));
        // Returning true consumes the long press and suppresses the default selection or context
        // menu. Pages whose URL contains "index/more/sort" return false and keep the default
        // behaviour.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (webView.getUrl().indexOf("index/more/sort") > -1) {
                    return false;
                }
                return true;
            }
        });
        // Receives page messages that do not name a registered handler.
        webView.setDefaultHandler(new DefaultHandler());
        aliPayWebview.setDefaultHandler(new DefaultHandler());
        registerJsHandler();

        // Index cover image. MESSAGE_GONE hides it 3 seconds after init through a local Timer,
        // separate from the splash timer field.
        indexImageView = this.findViewById(R.id.main_index_iv);
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MESSAGE_GONE);
            }
        };
        timer.schedule(timerTask, 3000);
    }

    private void loadPage() {
        final String runtimeDir = CommonUtil.getFilePath(this);
        loadingDailog.dismiss();
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(preUrl + runtimeDir + "dist/index.html");
            }
        });
    }

    /**
     * Subscribes to Rxbus channels. Each is observed on the main thread, because every callback
     * touches views. 4630 starts a version check, 4631 loads a URL, 4632 stores the APK file name,
     * 4633 loads the runtime bundle, 4745 loads the asset page, and 4736 shows the dialog.
     */
    private void initObservable() {
        Rxbus.getInstance().register(4630).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
            @Override
            public void call(String data) {
                versionRequest.getNewVersion();
            }
        });
        Rxbus.getInstance().register(4631).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
            @Override
            public void call(final String url) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(url);
                    }
                });
            }
        });
        Rxbus.getInstance().register(4632).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
            @Override
            public void call(String fileName) {
                apkFileName = fileName;
            }
        });
        Rxbus.getInstance().register(4633).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                loadingDailog.dismiss();
                loadPage();
            }
        });
        Rxbus.getInstance().register(4745).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                loadingDailog.dismiss();
                webView.loadUrl(mHomeUrl);
            }
        });
        Rxbus.getInstance().register(4736).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                loadingDailog.show();
            }
        });
    }

    /**
     * Registers every native entry point that the page can call by name. Handlers that need to
     * answer later store state in fields and reply through webView.callHandler.
     */
    private void registerJsHandler() {
        webView.registerHandler("previewPdf", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                intent.putExtra("data", data);
                MainActivity.this.startActivity(intent);
            }
        });
        webView.registerHandler("jpushRegister", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // A negative stored "uuid" is treated as unset and replaced by a random value from
                // 0 to 999. It is saved so that later setAlias and deleteAlias calls use the same
                // sequence number.
                int uuid = SpUtil.getInt("uuid");
                if (uuid < 0) {
                    Random rand = new Random();
                    uuid = rand.nextInt(1000);
                    SpUtil.setInt("uuid", uuid);
                }
                // Data containing "e" is read as a number in exponent form and expanded, so
                // "1.3E10" becomes "13000000000". Text with an "e" that is not a number makes
                // BigDecimal throw NumberFormatException.
                if (data.toLowerCase().indexOf("e") > -1) {
                    BigDecimal bigDecimal = new BigDecimal(data);
                    data = bigDecimal.toPlainString();
                }
                JPushInterface.setAlias(MainActivity.this, uuid, data);
            }
        });
        webView.registerHandler("openUrl", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                intent.putExtra("data", data);
                MainActivity.this.startActivity(intent);
            }
        });
        webView.registerHandler("logout", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                handler.sendEmptyMessage(MESSAGE_LOGIN);
            }
        });
        webView.registerHandler("jpush", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The choice is persisted under "recieve", which onStart reads to reapply push
                // state on every start.
                if ("true".equals(data)) {
                    SpUtil.setBoolean("recieve", true);
                    JPushInterface.resumePush(MainActivity.this);
                } else {
                    SpUtil.setBoolean("recieve", false);
                    JPushInterface.stopPush(MainActivity.this);
                }
            }
        });
        webView.registerHandler("jpushRemove", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The alias is deleted only when a sequence number was stored by jpushRegister.
                if (SpUtil.getInt("uuid") >= 0)
                    JPushInterface.deleteAlias(MainActivity.this, SpUtil.getInt("uuid"));
            }
        });
        webView.registerHandler("gotoMap", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                CommonUtil.gotoMap(MainActivity.this, data);
            }
        });

        webView.registerHandler("share", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The model is kept in a field, because the share is built later in onItemClick
                // when the user picks a platform.
                shareModel = GsonUtil.fromJson(data, ShareModel.class);
                sharePopupWindow.showAtLocation((View) findViewById(R.id.main_webview), Gravity.BOTTOM, 0, 0);
            }
        });
        webView.registerHandler("getVersion", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                String version = CommonUtil.getVersionName(MainActivity.this);
                // After the page accepts the version, the window brightness is raised to 200/255,
                // about 0.784.
                webView.callHandler("setVersion", version, new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        WindowManager.LayoutParams lp = MainActivity.this.getWindow().getAttributes();
                        lp.screenBrightness = Float.valueOf(200) * (1f / 255f);
                        MainActivity.this.getWindow().setAttributes(lp);
                    }
                });
            }
        });

        webView.registerHandler("getHotUpdateVersion", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                String hotVersion = CommonUtil.getHotVersion();
                webView.callHandler("setHotVersion", hotVersion, new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                    }
                });
            }
        });

        webView.registerHandler("addBrightness", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Forces the window brightness to 200/255, about 0.784, whatever the data sent.
                WindowManager.LayoutParams lp = MainActivity.this.getWindow().getAttributes();
                lp.screenBrightness = Float.valueOf(200) * (1f / 255f);
                MainActivity.this.getWindow().setAttributes(lp);
            }
        });

        webView.registerHandler("setBrightness", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Restores the brightness captured in onCreate, undoing addBrightness or
                // getVersion.
                WindowManager.LayoutParams lp = MainActivity.this.getWindow().getAttributes();
                lp.screenBrightness = Float.valueOf(bright) * (1f / 255f);
                MainActivity.this.getWindow().setAttributes(lp);
            }
        });

        webView.registerHandler("checkNewVersion", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                if (versionRequest == null) {
                    versionRequest = new VersionRequest(MainActivity.this);
                }
                versionRequest.getNewVersion();
            }
        });
        webView.registerHandler("changeColor", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Only "#fff" and "#000" change anything; see setStatusBarTextColor.
                setStatusBarTextColor(data);
            }
        });
        webView.registerHandler("setIsShow", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if ("true".equals(data)) {
                    show = true;
                } else {
                    show = false;
                }
            }
        });
        webView.registerHandler("qqLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // ThirdLoginUtil reports through the Handler with THIRD_LOGIN, whose case forwards
                // the result to the page's "thirdLogin" handler. The same holds for the WeChat and
                // Weibo variants.
                ThirdLoginUtil loginUtil = new ThirdLoginUtil(MainActivity.this, handler);
                loginUtil.qqLogin(data);

            }
        });
        webView.registerHandler("wechatLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                ThirdLoginUtil loginUtil = new ThirdLoginUtil(MainActivity.this, handler);
                loginUtil.wechatLogin(data);
            }
        });

        webView.registerHandler("weiboLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                ThirdLoginUtil loginUtil = new ThirdLoginUtil(MainActivity.this, handler);
                loginUtil.weiboLogin(data);
            }
        });
        webView.registerHandler("changeParkStatistics", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                System.out.println("appkey:"+data);
                // The key is saved for the stats SDK at the next launch (onCreate reads it), and
                // Umeng is initialised with it now. Any exception is only printed.
                AppKey appKey = GsonUtil.fromJson(data,AppKey.class);
                SpUtil.setString("app_key", appKey.getAppkey());
                try {
                    MobclickAgent.enableEncrypt(true);
                    MobclickAgent.setDebugMode(true);
                    MobclickAgent.setSessionContinueMillis(1000);
                    UMConfigure.setLogEnabled(true);
                    UMConfigure.init(MainActivity.this, appKey.getAppkey(), "SmartOE", UMConfigure.DEVICE_TYPE_PHONE, null);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        webView.registerHandler("scan", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The value is kept for the "member/certify" branch of the scan result.
                id = data;
                Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
                startActivityForResult(intent, REQUEST_SCAN);
            }
        });
        webView.registerHandler("skipToApplet", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                CommonUtil.launcherMiniProgram(MainActivity.this);
            }
        });

        webView.registerHandler("skipToAppletParam", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                AppletParam appletParam = GsonUtil.fromJson(data,AppletParam.class);
                CommonUtil.launcherMiniProgram(MainActivity.this,appletParam.id,appletParam.url);
            }
        });

        webView.registerHandler("createQrCode", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
               // A non-empty code travels through the Handler to the page's "qrCode" handler. An
               // empty result shows a failure toast instead.
               String qrCode =  QrUtil.createZlQrCode9(data,System.currentTimeMillis(),60000);
               if(!TextUtils.isEmpty(qrCode)){
                   Message message = new Message();
                   message.what = MESSAGE_QR_CODE_TO_HTML;
                   message.obj = qrCode;
                   handler.sendMessage(message);

               }else{
                   Toast.makeText(MainActivity.this,"二维码生成失败",Toast.LENGTH_SHORT).show();
               }
            }
        });

        webView.registerHandler("faceCollection", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // FaceDetectActivity returns an image path under REQUEST_FACE_DETECT.
                // onActivityResult converts it to base64 for the page.
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(MainActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(MainActivity.this,FaceDetectActivity.class);
                        startActivityForResult(intent,REQUEST_FACE_DETECT);
                    }

                    @Override
                    public void onDenied(String permission) {
                        Toast.makeText(MainActivity.this,"请开始摄像头和读写存储权限",Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // When payWay is 5, the UnionPay control starts with orderInfo, and its "pay_result" comes
        // back in onActivityResult. Otherwise a non-empty qrCode URL opens in the second web view,
        // and the result is reported on the next onResume.
        webView.registerHandler("umsPay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                System.out.println(data);
                payModel = GsonUtil.fromJson(data,PayModel.class);
                if(payModel != null){
                    if(payModel.payWay == 5){
                        UPPayAssistEx.startPay(MainActivity.this, null, null, payModel.orderInfo, "00");
                        UPPayAssistEx.checkWalletInstalled(MainActivity.this);
                    }else if(!TextUtils.isEmpty(payModel.qrCode)){
                        isUmsPay = true;
                        aliPayWebview.loadUrl(payModel.qrCode);
                    }
                }
            }
        });

        webView.registerHandler("aliPay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                aliPayModel = GsonUtil.fromJson(data,PayModel.class);
                // A missing model or signature stops here with an error toast, before any thread
                // is started.
                if(aliPayModel == null || TextUtils.isEmpty(aliPayModel.aliSign)){
                    Toast.makeText(MainActivity.this,"支付发生错误，请重新支付",Toast.LENGTH_SHORT).show();
                    return;
                }

                // payV2 runs on a new thread because it returns only after the payment flow ends.
                // Its result map is then handed to the main thread as REQUEST_ALI_PAY.
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(MainActivity.this);
                        Map<String, String> result = alipay.payV2(aliPayModel.aliSign, false);

                        Message msg = new Message();
                        msg.what = REQUEST_ALI_PAY;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        });

        webView.registerHandler("wechatPay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The model goes into the static field that onNewIntent reads when the payment
                // result comes back. A missing prepayid skips the request and shows a toast.
                wechatPayModel = GsonUtil.fromJson(data,PayModel.class);
                if(wechatPayModel != null && wechatPayModel.prepayid != null){
                    try {
                        IWXAPI api = WXAPIFactory.createWXAPI(MainActivity.this,wechatPayModel.appid);
                        api.registerApp(wechatPayModel.appid);
                        PayReq req = new PayReq();
                        req.appId = wechatPayModel.appid;
                        req.partnerId = wechatPayModel.partnerid;
                        req.prepayId = wechatPayModel.prepayid;
                        req.nonceStr = wechatPayModel.noncestr;
                        req.timeStamp = wechatPayModel.timestamp;
                        // The package value is a fixed string; every other request field is copied
                        // from the page's model.
                        req.packageValue = "Sign=WXPay";
                        req.sign = wechatPayModel.sign;
                        api.sendReq(req);
                    }catch (Exception e){
                        Log.e("PAY_GET", "异常："+e.getMessage());
                        Toast.makeText(MainActivity.this, "异常："+e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(MainActivity.this,"支付出现异常",Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Main-thread dispatcher for messages from bridge handlers, timers, the payment thread, the
     * login helper, the location listener and the receiver.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ThirdLoginUtil.THIRD_LOGIN:
                    // The login result in msg.obj is serialized to JSON for the page.
                    webView.callHandler("thirdLogin", new GsonBuilder().create().toJson(msg.obj), new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                        }
                    });
                    break;
                case REQUEST_ALI_PAY:
                    // Only status "9000" counts as success. Any other status reports BindTableID
                    // and shows the failure toast.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    Result result = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {

                        Result.PayReponse payReponse = result.alipay_trade_app_pay_response;
                        // On success, a park payment reports BindTableID for parkPay "1" or
                        // TotalAmount for "2"; other payments send the whole model as JSON.
                        if(!TextUtils.isEmpty(aliPayModel.parkPay)){
                            if("1".equals(aliPayModel.parkPay)){
                                webView.callHandler("pay", aliPayModel.BindTableID, new CallBackFunction() {
                                    @Override
                                    public void onCallBack(String data) {
                                    }
                                });
                            }else  if("2".equals(aliPayModel.parkPay)){
                                webView.callHandler("pay", aliPayModel.TotalAmount, new CallBackFunction() {
                                    @Override
                                    public void onCallBack(String data) {
                                    }
                                });
                            }

                        }else if("3".equals(aliPayModel.type)){
                                webView.callHandler("pay", GsonUtil.toJson(aliPayModel), new CallBackFunction() {
                                    @Override
                                    public void onCallBack(String data) {
                                    }
                                });
                        }else if("2".equals(aliPayModel.type)){
                                webView.callHandler("pay", GsonUtil.toJson(aliPayModel), new CallBackFunction() {
                                    @Override
                                    public void onCallBack(String data) {
                                    }
                                });
                        }else {
                                webView.callHandler("pay", GsonUtil.toJson(aliPayModel), new CallBackFunction() {
                                    @Override
                                    public void onCallBack(String data) {
                                    }
                                });
                        }
                        Toast.makeText(MainActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        if("2".equals(aliPayModel.type)){
                            webView.callHandler("pay", aliPayModel.BindTableID, new CallBackFunction() {
                                @Override
                                public void onCallBack(String data) {
                                }
                            });
                        }else {
                            webView.callHandler("pay", aliPayModel.BindTableID, new CallBackFunction() {
                                @Override
                                public void onCallBack(String data) {
                                }
                            });
                        }
                        Toast.makeText(MainActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case MESSAGE_QR_CODE_TO_HTML:
                    webView.callHandler("qrCode", msg.obj.toString(), new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {

                        }
                    });
                    break;

                case MESSAGE_LOCATION:
                    break;

                case MESSAGE_VERSION:

                    break;
                case MESSAGE_LOCATION_TO_HTML:
                    // ll is set by the location listener just before this message is sent, so the
                    // page receives the latest position as JSON.
                    webView.callHandler("location", new GsonBuilder().create().toJson(ll), new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                        }
                    });
                    break;

                case MESSAGE_LOGIN:
                    // The login route is loaded only when the current URL does not already contain
                    // "#/login", so repeated logout messages do not reload it.
                    if (webView.getUrl().indexOf("#/login") == -1){
                        webView.loadUrl("file:///android_asset/dist/index.html#/login");
                    }
                    break;
                case MESSAGE_POPUP_WINDOW_DISMISS:
                    // Each popup is dismissed only if it exists and is showing, so the message is
                    // harmless when neither is open.
                    if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
                        sharePopupWindow.dismiss();
                    }
                    if (photoPopupWindow != null && photoPopupWindow.isShowing()) {
                        photoPopupWindow.dismiss();
                    }
                    break;
                case MESSAGE_GONE:
                    // Hides the index image once; a second message for an already hidden image
                    // does nothing.
                    if (indexImageView.isShown()) {
                        indexImageView.setVisibility(View.GONE);
                    }
                    break;
                case MESSAGE_IMAGE_VISIBLE:
                    // The advert has loaded and the timer has run, so the cover image gives way to
                    // the advert layout for the countdown.
                    indexImageView.setVisibility(View.GONE);
                    findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
                    break;
                case MESSAGE_SECOND:
                    // At 0 the advert is hidden and the version check starts. Until then, each
                    // message lowers the count, updates the label and sends itself again one
                    // second later.
                    if (seconds == 0) {
                        findViewById(R.id.main_layout).setVisibility(View.GONE);
                        if (versionRequest == null) {
                            versionRequest = new VersionRequest(MainActivity.this);
                        }
                        versionRequest.getNewVersion();
                    } else {
                        seconds--;
                        secondTextView.setText(seconds + "s");
                        handler.sendEmptyMessageDelayed(MESSAGE_SECOND, 1000);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Push delivery follows the preference set by the page's "jpush" handler, so a stopped
        // state survives restarts.
        if (SpUtil.getBoolean("recieve")) {
            JPushInterface.resumePush(this);
        } else {
            JPushInterface.stopPush(this);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        if (versionRequest == null) {
            versionRequest = new VersionRequest(MainActivity.this);
        }
        // A version check runs on every resume after the advert request has ended.
        if (!isLoadAd) {
            versionRequest.getNewVersion();
        }
        // Returning from the QR payment page reports the order number to the page once; clearing
        // isUmsPay first prevents repeat reports on later resumes.
        if(isUmsPay && payModel != null){
            isUmsPay = false;
            webView.callHandler("pay", payModel.merOrderId, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });
        }
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
        // The location client restarts on each resume and stops in onPause, so fixes arrive only
        // while the activity is in front.
        if (locationClient != null) {
            locationClient.restart();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
        CommonUtil.hideSoftKeybroad(MainActivity.this, findViewById(R.id.main_webview));
        if (locationClient != null) {
            locationClient.stop();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        StatService.onStop(this);
    }

    /**
     * Prepares the splash advert: its views and click handling, the advert request, and the
     * 2-second timer that, together with the image load, decides through go() whether the advert
     * shows.
     */
    private void initImage() {
        imageView = this.findViewById(R.id.main_iv);
        secondTextView = this.findViewById(R.id.main_second_textview);
        jumpTextView = this.findViewById(R.id.main_jump_textview);
        jumpTextView.setClickable(true);
        // The skip label hides the advert layout and cancels the splash timer.
        jumpTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                findViewById(R.id.main_layout).setVisibility(View.GONE);
                timer.cancel();
            }
        });
        checkInternet();
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An external advert opens its link through an implicit VIEW-less intent carrying
                // only the data Uri. An internal one is routed inside the page with "routeGoto".
                // Both then hide the advert layout.
                if (advertiseModel != null) {
                    if (advertiseModel.IsExternalLinks) {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(advertiseModel.LinkAddress));
                        startActivity(intent);
                        findViewById(R.id.main_layout).setVisibility(View.GONE);
                    } else {
                        webView.callHandler("routeGoto", GsonUtil.toJson(advertiseModel), new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {

                            }
                        });
                        findViewById(R.id.main_layout).setVisibility(View.GONE);
                    }
                }
            }


        });
        HttpRequest.get("https://office-api.example/hdoffice/MobileApi/Advertise/index/getnew", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A response with an image URL starts the image load, which sets isLoaded and
                // calls go(). A response without one starts the version check immediately.
                advertiseModel = GsonUtil.fromJson(responseInfo.result.toString(), AdvertiseModel.class);
                if (advertiseModel != null && !TextUtils.isEmpty(advertiseModel.ImgUrl)) {
                    APPAplication.imageLoader.displayImage(advertiseModel.ImgUrl, imageView, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            System.out.println("load fail:" + s);
                            isLoaded = 2;
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            System.out.println("load complete:" + s);
                            isLoaded = 1;
                            imageView.setImageBitmap(bitmap);
                            go();
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            System.out.println("load cancel:" + s);
                        }
                    });
                }else{
                    if (versionRequest == null) {
                        versionRequest = new VersionRequest(MainActivity.this);
                    }
                    versionRequest.getNewVersion();
                }

                // isLoadAd turns false on both success and failure, so onResume version checks
                // begin after either outcome.
                isLoadAd = false;
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                isLoadAd = false;
            }
        });

        // Whichever of this timer and the image load finishes second triggers the advert. For
        // example, if the image completes at 1.2 s, its go() does nothing, and the timer's go() at
        // 2 s shows the advert; if the image completes at 2.5 s, the image's go() shows it.
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                isTimed = true;
                go();
            }
        };
        timer.schedule(timerTask, 2000);
    }

    @Override
    public void onItemClick(int index) {
        String url = "";
        if (shareModel.getUrl().startsWith("http:") || shareModel.getUrl().startsWith("https")) {
            url = shareModel.getUrl();
        } else {
            String tempUrl = shareModel.getUrl().split("\\?")[1];
            String targetUrl = tempUrl.split("#")[1];
            url = "http://share-host.example/UITemplate/BiIParkShare#" + targetUrl;
        }
        Platform platform = null;
        Platform.ShareParams params = new Platform.ShareParams();
        switch (index) {
            // Index 0 is WeChat friends, where title and text are set only if non-empty. Index 1
            // is Moments, where they are always set. Only these two indexes choose a platform.
            case 0:
                platform = ShareSDK.getPlatform(Wechat.NAME);
                params.setShareType(Platform.SHARE_WEBPAGE);
                if (!TextUtils.isEmpty(shareModel.getTitle())) {
                    params.setTitle(shareModel.getTitle());
                }
                if (!TextUtils.isEmpty(shareModel.getContent())) {
                    params.setText(shareModel.getContent());
                }
                params.setUrl(url);
                break;
            case 1:
                platform = ShareSDK.getPlatform(WechatMoments.NAME);
                params.setShareType(Platform.SHARE_WEBPAGE);
                params.setTitle(shareModel.getTitle());
                params.setText(shareModel.getContent());
                params.setUrl(url);
                break;
            default:
                break;
        }
        // The page's logo URL is used when given; otherwise the launcher icon bitmap is attached.
        if (!TextUtils.isEmpty(shareModel.getLogo())) {
            params.setImageUrl(shareModel.getLogo());
        } else {
            params.setImageData(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        }
        platform.SSOSetting(false);
        // Every outcome closes the share popup. Only success shows a toast and notifies the page
        // through "shareSuccess".
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                sharePopupWindow.dismiss();
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Toast.makeText(MainActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                webView.callHandler("shareSuccess", "", new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {

                    }
                });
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
     * Answers whichever chooser callback matches the running API level with null and forgets it. A
     * second call does nothing, because the field is already null.
     */
    private void clearUploadCallBack() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        } else {
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
        }
    }

    /**
     * Pre-Lollipop entry from the chrome client. The callback is stored until the album or camera
     * result arrives, and the photo popup opens.
     */
    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> openFileMessage, String acceptType) {
        this.mUploadMessage = openFileMessage;
        photoPopupWindow.showAtLocation((View) findViewById(R.id.main_webview), Gravity.CENTER, 0, 0);
    }

    /**
     * Lollipop and later entry. The mode is stored as well, because it decides whether the album
     * allows 9 picks or 1.
     */
    @Override
    public void showFileChooserCallBack(ValueCallback<Uri[]> uploadCallback, int mode) {
        this.mUploadCallbackAboveL = uploadCallback;
        this.mode = mode;
        photoPopupWindow.showAtLocation((View) findViewById(R.id.main_webview), Gravity.CENTER, 0, 0);
    }

    /**
     * Called by both the 2-second timer and the image-load callbacks. It acts only after the
     * timer: with a loaded image it starts the advert and its countdown, and with a failed image
     * it hides the cover.
     */
    private void go() {
        if (isTimed && isLoaded == 1) {
            handler.sendEmptyMessage(MESSAGE_IMAGE_VISIBLE);
            handler.sendEmptyMessageDelayed(MESSAGE_SECOND, 1000);
        } else if (isTimed && isLoaded == 2) {
            handler.sendEmptyMessage(MESSAGE_GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result clears a pending chooser callback and returns, so the code below
        // handles only RESULT_OK.
        if(resultCode != RESULT_OK){
            clearUploadCallBack();
            return;
        }

        // A "pay_result" extra comes from the UnionPay control. Success, fail and cancel all
        // report payModel.merOrderId to the page; only success and fail show a toast.
        if (data != null && data.getExtras() != null) {
            String payString = data.getExtras().getString("pay_result");
            if (!TextUtils.isEmpty(payString)) {
                if (payString.equalsIgnoreCase("success")) {
                    webView.callHandler("pay", payModel.merOrderId, new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                        }
                    });
                    Toast.makeText(MainActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                } else if (payString.equalsIgnoreCase("fail")) {
                    webView.callHandler("pay", payModel.merOrderId, new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                        }
                    });
                    Toast.makeText(MainActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                } else if (payString.equalsIgnoreCase("cancel")) {
                    webView.callHandler("pay", payModel.merOrderId, new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                        }
                    });
                }
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE_ALBUM:
                    // Each picked image is decoded, scaled to 60% (4000×3000 becomes 2400×1800),
                    // saved and placed at its own index. If no callback is pending, the method
                    // returns. An image that fails to save stops the loop, and later slots stay
                    // null.
                    List<Uri> picList = Matisse.obtainResult(data);
                    Uri[] uris = new Uri[picList.size()];
                    if (picList != null && picList.size() > 0) {
                        for (int i = 0; i < picList.size(); i++) {
                            ContentResolver resolver = getContentResolver();
                            Bitmap bitmap = null;
                            Uri uri = picList.get(i);
                            try {
                                InputStream in = resolver.openInputStream(uri);
                                Bitmap originalBitmap = BitmapFactory.decodeStream(in);
                                in.close();
                                Matrix matrix = new Matrix();
                                matrix.postScale(0.6f, 0.6f);
                                bitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);

                                String filePath = ImageUtils.saveImageToFold(bitmap);
                                System.out.println("path:" + filePath);
                                if (mUploadMessage == null && mUploadCallbackAboveL == null){
                                    return;
                                }
                                if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
                                    Log.w("BIPark", "path empty or not exists.");
                                    break;
                                }

                                uris[i] = Uri.fromFile(new File(filePath));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (mUploadMessage != null) {
                        // The pre-Lollipop callback takes a single Uri, so it receives the last
                        // picked image.
                        mUploadMessage.onReceiveValue(uris[uris.length - 1]);

                        mUploadMessage = null;
                    } else {
                       if(mUploadCallbackAboveL != null){
                           mUploadCallbackAboveL.onReceiveValue(uris);
                           mUploadCallbackAboveL = null;
                       }

                    }
                    break;

                case REQUEST_IMAGE_CAMERA:

                    // The capture is read from the path given to the camera and scaled to 50%
                    // (4000×3000 becomes 2000×1500) before saving. The result goes to whichever
                    // callback is pending.
                    Bitmap originalBitmap = ImageUtils.getImageBitmap(GlobalSetting.IMAGE_SAVE + fileName);
                    Matrix matrix = new Matrix();
                    matrix.postScale(0.5f, 0.5f);
                    Bitmap bitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                    String filePath = ImageUtils.saveImageToFold(bitmap);
                    try {

                        if (mUploadMessage == null && mUploadCallbackAboveL == null){
                            return;
                        }

                        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                            Uri newUri = Uri.fromFile(new File(filePath));
                            if (mUploadMessage != null) {
                                mUploadMessage.onReceiveValue(newUri);
                                mUploadMessage = null;
                            } else if(mUploadCallbackAboveL != null){
                                mUploadCallbackAboveL.onReceiveValue(new Uri[]{newUri});
                                mUploadCallbackAboveL = null;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case REQUEST_SCAN:
                    if(data != null){
                        String path = data.getStringExtra("data");

                        if(path != null){
                            // Certification codes reply with the id stored by the scan handler.
                            // Other codes pass their last path segment on, so a path ending
                            // "/MeetingRoom/Subscribe/AB12" sends "AB12". The first matching rule
                            // wins, and unmatched non-http text shows an invalid-code toast.
                            if(path.indexOf("member/certify") > -1){
                                if (!TextUtils.isEmpty(id)) {
                                    webView.callHandler("certifyDetail", id, new CallBackFunction() {
                                        @Override
                                        public void onCallBack(String data) {
                                        }
                                    });

                                }else{
                                    Toast.makeText(MainActivity.this,"您暂未认证，请先认证!",Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                String[] segArr = path.split("/");
                                if(segArr.length > 0){
                                    String verificationCode = segArr[segArr.length - 1];
                                    if(path.indexOf("MeetingRoom/Subscribe") > -1){
                                        webView.callHandler("orderMeeting", verificationCode, new CallBackFunction() {
                                            @Override
                                            public void onCallBack(String data) {
                                            }
                                        });
                                    }else if(path.indexOf("Activity/Registration") > -1 || path.toLowerCase().indexOf("activity/signin") > -1){
                                        webView.callHandler("activityRegister", verificationCode, new CallBackFunction() {
                                            @Override
                                            public void onCallBack(String data) {
                                            }
                                        });
                                    }else if(path.indexOf("coupon") > -1 ){
                                        // Coupon codes send everything from "coupon/" onward;
                                        // goods codes send the whole scanned text.
                                        webView.callHandler("goToCoupon", path.substring(path.indexOf("coupon/")), new CallBackFunction() {
                                            @Override
                                            public void onCallBack(String data) {
                                            }
                                        });
                                    } else if(path.indexOf("goods") > -1){
                                        webView.callHandler("goToGoods", path, new CallBackFunction() {
                                            @Override
                                            public void onCallBack(String data) {
                                            }
                                        });
                                    }else if(path.toLowerCase().startsWith("http://") || path.toLowerCase().startsWith("https://")){
                                        Intent intent = new Intent(MainActivity.this,WebViewActivity.class);
                                        intent.putExtra("url",path);
                                        startActivity(intent);
                                    }else {
                                        Toast.makeText(MainActivity.this,"无效二维码",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    }
                    break;
                case REQUEST_FACE_DETECT:
                    // The face image path is decoded, base64-encoded and wrapped in a FacePicture
                    // JSON for the page's "faceCollectionHandle".
                    String picturePath = data.getExtras().getString("data");
                    if(!TextUtils.isEmpty(picturePath)){
                        Bitmap faceBitmap = BitmapFactory.decodeFile(picturePath);
                        String base64 = ImageUtils.imageToBase64(faceBitmap);
                        System.out.println(base64);
                        webView.callHandler("faceCollectionHandle", GsonUtil.toJson(new FacePicture(base64)), new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                            }
                        });
                    }

                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {

            clearUploadCallBack();
        }

    }

    @Override
    protected void onDestroy() {
        // The web view, the connectivity receiver and the location client are released before
        // super.onDestroy, undoing what init and initLocation set up.
        if (webView != null) {
            webView.destroy();
        }
        if (netStateReceiver != null) {
            unregisterReceiver(netStateReceiver);
        }
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(myListener);
            locationClient.stop();
            locationClient = null;
        }
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // Back presses are handled in priority order: open popups are closed first, answering any
        // chooser callback with null; then a page that asked for it receives "close"; then
        // navigation happens.
        if (sharePopupWindow != null && sharePopupWindow.isShowing() || photoPopupWindow != null
                && photoPopupWindow.isShowing()) {
            clearUploadCallBack();
            handler.sendEmptyMessage(MESSAGE_POPUP_WINDOW_DISMISS);
        } else if (show) {
            webView.callHandler("close", "", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        } else {
            String url = webView.getUrl();
            // The root routes (#/index, #/space, #/my, #/scence) and pages with no history go to
            // exit(); other pages go back one step in the web history.
            if (url.indexOf("#/index") != -1 || url.indexOf("#/space") != -1 || url.indexOf("#/my") != -1
                    || url.indexOf("#/scence") != -1 || !webView.canGoBack()) {
                exit();
            } else {
                webView.goBack();
            }
        }
    }

    /**
     * On API 23 and later, "#fff" clears the light-status-bar flag and keeps the other flags.
     * "#000" replaces all system UI flags with the light-status-bar flag alone. Other values and
     * older APIs change nothing.
     */
    @SuppressLint("NewApi")
    private void setStatusBarTextColor(String color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if ("#fff".equals(color)) {
                window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else if ("#000".equals(color)) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }

        }
    }

    /**
     * A second press within 3000 ms of the first kills the process. For example, presses at 0 s
     * and 2 s exit. A press at 4 s instead resets preExit without a toast, so two more presses are
     * needed.
     */
    private void exit() {
        if (type == 0) {
            if (preExit == 0) {
                preExit = System.currentTimeMillis();
                Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            } else {
                if ((System.currentTimeMillis() - preExit) < 3000) {
                    appExit(this);
                    finish();
                } else {
                    preExit = 0;
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Shows a toast when neither the mobile nor the Wi-Fi network reports itself connected;
     * otherwise it does nothing.
     */
    private void checkInternet() {
        ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (gprs != null && gprs.isConnected() || wifi.isConnected()) {
        } else {
            Toast.makeText(this, "请打开网络链接", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * restartPackage is called only below API 7; on every level, System.exit(0) then ends the
     * process. Exceptions are swallowed.
     */
    public void appExit(Context context) {
        try {
            ActivityManager activityMgr = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR_MR1) {
                activityMgr.restartPackage(context.getPackageName());
            }
            System.exit(0);
        } catch (Exception e) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the results is what makes PermissionsManager run the onGranted and onDenied
        // callbacks registered throughout this class.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }



    /**
     * Asks for GPS fixes in bd09ll coordinates with detailed addresses, using a 500 ms scan span.
     * onResume restarts the client and onPause stops it.
     */
    private void initLocation() {
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setAddrType("detail");
        option.setIsNeedAddress(true);
        option.setLocationNotify(false);
        option.setScanSpan(500);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Logs each fix, keeps its address and, when the address is non-empty, stores the position and
     * asks the Handler to send it to the page. Null fixes are ignored, and exceptions are only
     * printed.
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            try {
                final StringBuffer sb = new StringBuffer();

                sb.append("--定位精度Radius:");
                sb.append(location.getRadius());
                sb.append("----经度：");
                sb.append(location.getLatitude());
                sb.append("--------纬度：");
                sb.append(location.getLongitude());
                System.out.println(sb.toString());
                sb.setLength(0);
                sb.append("--addStr:-");
                sb.append(location.getAddrStr());
                sb.append("---city:");
                sb.append(location.getCity());
                sb.append("--coorType:-");
                sb.append(location.getCoorType());
                System.out.println(sb.toString());
                address = location.getAddrStr();


                if (!TextUtils.isEmpty(address)) {
                    ll = new LatLng(location.getLatitude(), location.getLongitude());
                    handler.sendEmptyMessage(MESSAGE_LOCATION_TO_HTML);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Public and static, so it can be set by the wechatPay handler and read by onNewIntent when
     * the payment result re-delivers this activity.
     */
    public static PayModel wechatPayModel;
}

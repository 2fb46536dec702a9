/*
 * Base class for the Robolectric tests. Before each test it clears the event bus's two maps by
 * reflection, drops the shared pay model and points the stored server address at an unusable port;
 * after each test it stops any local HttpServer. Helpers build MainActivity, fetch its
 * BridgeWebView, and use the inner platform web view's shadow to fake navigations and page loads
 * as the page's bridge script would. sentToPage undoes the escaping native applies when it calls
 * _handleMessageFromNative, and await pumps the main looper while other threads finish their work.
 */
package com.torbelor.smartoe;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.sdk.WebView;
import com.torbelor.smartoe.activity.MainActivity;
import com.torbelor.smartoe.util.Rxbus;
import com.torbelor.smartoe.util.SpUtil;
import com.torbelor.smartoe.view.jsbridge.BridgeWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up: the app, its main screen, the page's side of the bridge and a local server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Prefix of the javascript: URL that native loads to deliver a message; sentToPage strips it
     * along with the last three characters.
     */
    protected static final String BRIDGE_CALL = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
    protected Application app;
    protected HttpServer server;
    /**
     * Copy-on-write because the server thread appends to the list while the test thread reads it
     * inside await.
     */
    protected final List<String> requested = new CopyOnWriteArrayList<>();

    @Before
    public void resetApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The singleton bus outlives each test, so both maps are emptied to stop one test's
        // registrations from reaching another.
        for (String name : new String[]{"subscribers", "waiting"}) {
            Field field = Rxbus.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(Rxbus.getInstance())).clear();
        }
        MainActivity.wechatPayModel = null;
        // Port 1 on loopback gives tests that never call serve a server address that will not
        // reach the local test server.
        SpUtil.setString("server", "http://127.0.0.1:1");
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Starts a server on this machine, answering each path with its body, and points the app at it. */
    protected String serve(Map<String, byte[]> answers) throws Exception {
        // Port 0 lets the system choose a free port, which getAddress then reports for the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requested.add(exchange.getRequestURI().getPath());
            byte[] body = answers.get(exchange.getRequestURI().getPath());
            // An unknown path gets 404 with length -1, which means no body; a known path gets 200
            // and the exact body length.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        SpUtil.setString("server", url);
        return url;
    }

    protected MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected static BridgeWebView page(MainActivity main) {
        return main.findViewById(R.id.main_webview);
    }

    /** The main web view once its page has finished loading. */
    protected static BridgeWebView loadedPage(MainActivity main) {
        BridgeWebView page = page(main);
        pageFinished(page);
        return page;
    }

    protected static android.webkit.WebView inner(WebView webView) {
        return (android.webkit.WebView) webView.getView();
    }

    protected static String lastUrl(WebView webView) {
        return shadowOf(inner(webView)).getLastLoadedUrl();
    }

    /** The page navigates to url, as a link or the bridge's frame does. */
    protected static void navigate(WebView webView, String url) {
        shadowOf(inner(webView)).getWebViewClient().shouldOverrideUrlLoading(inner(webView), url);
    }

    protected static void pageFinished(WebView webView) {
        // Calls onPageFinished directly, standing in for a real load finishing; bridge messages to
        // the page are only delivered after this.
        shadowOf(inner(webView)).getWebViewClient().onPageFinished(inner(webView), "file:///android_asset/dist/index.html");
    }

    /** The page's bridge hands native its queue with one message. */
    protected static void callNative(WebView webView, String handlerName, String data) throws Exception {
        // callbackId is always cb_1, so native's answer can be matched by responseId cb_1.
        JSONObject message = new JSONObject().put("handlerName", handlerName).put("data", data).put("callbackId", "cb_1");
        sendQueue(webView, message);
    }

    protected static void sendQueue(WebView webView, JSONObject message) throws Exception {
        String queue = new JSONArray().put(message).toString();
        navigate(webView, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8").replace("+", "%20"));
    }

    /** The last message native sent to the page, read back as the page's JavaScript reads it. */
    protected static JSONObject sentToPage(WebView webView) throws Exception {
        String url = lastUrl(webView);
        assertTrue(url, url != null && url.startsWith(BRIDGE_CALL));
        // Removes the prefix and the three closing characters, then turns %25 back into %; for
        // example, 100% arrives as 100%25.
        String literal = url.substring(BRIDGE_CALL.length(), url.length() - 3).replace("%25", "%");
        StringBuilder json = new StringBuilder();
        // Undoes backslash escaping: the backslash is dropped and the following character is kept,
        // so a backslash-quote becomes a quote and a doubled backslash becomes one.
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            json.append(c == '\\' ? literal.charAt(++i) : c);
        }
        return new JSONObject(json.toString());
    }

    /** Every line the app logged under tag. */
    protected static String logged(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    protected void offline() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and wifi are reported as disconnected, so no network type looks usable.
        NetworkInfo off = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, off);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, off);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until ok holds, for ten seconds at most. */
    protected static void await(BooleanSupplier ok) throws InterruptedException {
        // 500 rounds with a 20 ms sleep give the ten-second limit; the looper is idled before each
        // check so that posted results are applied.
        for (int i = 0; i < 500; i++) {
            idle();
            if (ok.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}

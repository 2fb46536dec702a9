/*
 * Outgoing messages go through queueMessage, which holds them in startupMessages until
 * onPageFinished and then dispatches directly. Incoming ones arrive via handleUrl and handleQueue,
 * which either settle a stored callback by responseId or pass data to a named or default handler
 * with a responder. Callbacks wait in a map keyed by callbackId until their answer arrives.
 */
package com.torbelor.smartoe.view.jsbridge;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * X5 WebView that talks to the page over yy:// URLs. The page queues {handlerName, data,
 * callbackId} and navigates to yy://__QUEUE_MESSAGE__/; native fetches the queue, which comes
 * back as yy://return/_fetchQueue/<URL-encoded JSON array>. Native sends by loading
 * javascript:WebViewJavascriptBridge._handleMessageFromNative('<escaped JSON>'); answers carry
 * responseId. What is sent before the page has finished loading goes when it finishes.
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {
    static final String QUEUE_MESSAGE = "yy://__QUEUE_MESSAGE__/";
    static final String FETCH_QUEUE = "yy://return/_fetchQueue/";
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    /**
     * Used for page messages whose handlerName has no registered handler.
     */
    private BridgeHandler defaultHandler = new DefaultHandler();
    /**
     * Non-null until the first page finish; afterwards null means messages go straight to the
     * page.
     */
    private List<JSONObject> startupMessages = new ArrayList<>();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The bridge works by loading javascript: URLs, which need JavaScript enabled.
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        doSend(handlerName, data, callBack);
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        doSend(null, data, responseCallback);
    }

    private void doSend(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("data", data);
            message.put("handlerName", handlerName);
            if (callBack != null) {
                // Counter plus clock keeps ids unique, e.g. JAVA_CB_3_ followed by the
                // milliseconds; the page echoes it back as responseId.
                String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                callbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        queueMessage(message);
    }

    private void queueMessage(JSONObject message) {
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(JSONObject message) {
        // Backslashes are doubled first so the later escapes are not doubled again. Single quotes
        // are escaped because the JSON sits inside a single-quoted JS string. % becomes %25
        // because a javascript: URL is percent-decoded before it runs, so 50% would break.
        String json = message.toString().replace("\\", "\\\\").replace("'", "\\'").replace("%", "%25");
        loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative('" + json + "');");
    }

    void onPageFinished() {
        if (startupMessages != null) {
            List<JSONObject> messages = startupMessages;
            // Cleared before the loop so messages sent while flushing, and all later ones, go out
            // directly; later page finishes do nothing.
            startupMessages = null;
            for (JSONObject message : messages) {
                dispatchMessage(message);
            }
        }
    }

    /** Handles a yy:// URL the page navigated to. */
    void handleUrl(String url) {
        if (url.startsWith(FETCH_QUEUE)) {
            try {
                // The queue JSON is URL-encoded by the page and decoded here; bad encoding or JSON
                // drops the batch.
                handleQueue(URLDecoder.decode(url.substring(FETCH_QUEUE.length()), "UTF-8"));
            } catch (UnsupportedEncodingException | JSONException e) {
                e.printStackTrace();
            }
        } else if (url.startsWith(QUEUE_MESSAGE)) {
            // The page only signals that messages wait; this asks it to hand over the queue, which
            // returns as a FETCH_QUEUE URL.
            loadUrl("javascript:WebViewJavascriptBridge._fetchQueue();");
        }
    }

    private void handleQueue(String json) throws JSONException {
        JSONArray messages = new JSONArray(json);
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.getJSONObject(i);
            // optString gives an empty string when the key is missing, which marks a request
            // rather than an answer.
            String responseId = message.optString("responseId");
            if (!responseId.isEmpty()) {
                // Removed so each callback fires once; an unknown or repeated id is ignored.
                CallBackFunction callBack = callbacks.remove(responseId);
                if (callBack != null) {
                    callBack.onCallBack(message.optString("responseData"));
                }
                continue;
            }
            final String callbackId = message.optString("callbackId");
            CallBackFunction responder = new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    // A page message without callbackId wants no answer, so calling the responder
                    // does nothing.
                    if (callbackId.isEmpty()) {
                        return;
                    }
                    JSONObject response = new JSONObject();
                    try {
                        response.put("responseId", callbackId);
                        response.put("responseData", data);
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    // Answers take the same path as sends, so one given before the page finishes
                    // waits with the rest.
                    queueMessage(response);
                }
            };
            // A missing handlerName becomes an empty string and, unless a handler is registered
            // under that, goes to the default handler.
            BridgeHandler handler = handlers.get(message.optString("handlerName"));
            (handler != null ? handler : defaultHandler).handler(message.optString("data"), responder);
        }
    }
}

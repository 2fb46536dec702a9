package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Small replacement for xUtils' HTTP client (not served here): a real request on a background
 * thread, answered on the main thread.
 */
public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * In this stub each call makes a single attempt and returns nothing, while xUtils retries
     * failed requests and returns a handler that can cancel them.
     */
    public void send(final HttpMethod method, final String url, final RequestCallBack<String> callBack) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method.name());
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    String message = code + " " + connection.getResponseMessage();
                    MAIN.post(() -> callBack.onFailure(new HttpException(message, null), message));
                    return;
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                }
                String result = body.toString("UTF-8");
                MAIN.post(() -> callBack.onSuccess(new ResponseInfo<>(result)));
            } catch (Exception e) {
                MAIN.post(() -> callBack.onFailure(new HttpException(e.toString(), e), e.toString()));
            }
        }).start();
    }
}

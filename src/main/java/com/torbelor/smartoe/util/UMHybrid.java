/*
 * A single instance, built from the first context given, turns a page's analytics request into a
 * reflective static call on MobclickAgent. It picks the first public method, in reflection order,
 * which is not fixed, whose name and argument types fit.
 */
package com.torbelor.smartoe.util;

import android.content.Context;
import android.util.Log;

import com.tencent.smtt.sdk.WebView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Hands an analytics call from the page to MobclickAgent. The decoded URL carries it as JSON,
 * for example umanalytics:{"functionName":"onEvent","arguments":["share","wechat"]}; a call whose
 * method takes a Context gets the app's first. Arguments are strings, or objects for a Map.
 */
public class UMHybrid {
    private static UMHybrid instance;
    private final Context context;

    private UMHybrid(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMHybrid getInstance(Context context) {
        if (instance == null) {
            instance = new UMHybrid(context);
        }
        return instance;
    }

    public void execute(String data, WebView webView) throws Exception {
        // Parsing starts at the first brace; data without one makes substring throw.
        JSONObject call = new JSONObject(data.substring(data.indexOf('{')));
        String name = call.getString("functionName");
        JSONArray arguments = call.optJSONArray("arguments");
        int count = arguments == null ? 0 : arguments.length();
        for (Method method : MobclickAgent.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // A leading Context parameter is filled by the app, not counted against the arguments:
            // onEvent(Context, String, String) has 3 types, offset 1, and fits 2 arguments.
            int offset = types.length > 0 && types[0] == Context.class ? 1 : 0;
            if (!method.getName().equals(name) || types.length - offset != count) {
                continue;
            }
            Object[] values = new Object[types.length];
            if (offset == 1) {
                values[0] = context;
            }
            boolean fits = true;
            for (int i = 0; i < count && fits; i++) {
                Object argument = arguments.get(i);
                // Only string-to-String and object-to-Map pairs fit; a number or array rejects
                // this overload and the search goes on.
                if (types[i + offset] == String.class && argument instanceof String) {
                    values[i + offset] = argument;
                } else if (types[i + offset] == Map.class && argument instanceof JSONObject) {
                    values[i + offset] = toMap((JSONObject) argument);
                } else {
                    fits = false;
                }
            }
            if (fits) {
                // Static call, so no receiver; exceptions thrown inside arrive wrapped in
                // InvocationTargetException.
                method.invoke(null, values);
                return;
            }
        }
        // No match is only logged, not reported back to the page.
        Log.w("UMHybrid", "no MobclickAgent call for " + data);
    }

    private static Map<String, String> toMap(JSONObject object) {
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Every value becomes text, e.g. {"n":3} gives "3".
            map.put(key, object.optString(key));
        }
        return map;
    }
}

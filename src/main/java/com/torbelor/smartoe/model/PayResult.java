/*
 * Builds a payment result from a raw key-value map. resultStatus and memo are copied as strings,
 * and result is parsed from JSON into a Result.
 */
package com.torbelor.smartoe.model;

import android.text.TextUtils;

import com.torbelor.smartoe.util.GsonUtil;

import java.util.Map;

public class PayResult {

    private Result result;
    private String resultStatus;
    private String memo;

    /**
     * A null map leaves all three fields null. Keys other than resultStatus, result and memo are
     * ignored, and an absent key leaves its field null.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) return;
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = GsonUtil.fromJson(rawResult.get(key), Result.class);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    @Override
    public String toString() {
        // Null fields print as "null", so an empty map gives
        // "resultStatus={null};memo={null};result={null}".
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public Result getResult() {
        return result;
    }
}

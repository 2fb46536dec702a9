package com.torbelor.smartoe.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

/**
 * fromJson reads every field and gives null for malformed JSON; toJson writes only @Expose fields.
 */
public class GsonUtil {
    private static final Gson READER = new Gson();
    private static final Gson WRITER = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return READER.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return WRITER.toJson(object);
    }
}

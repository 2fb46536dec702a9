package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/** Replacement for Matisse's media types (not served here). */
public enum MimeType {
    IMAGE("image/*"), VIDEO("video/*");

    final String type;

    MimeType(String type) {
        this.type = type;
    }

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }
}

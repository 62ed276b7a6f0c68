package com.android.vcamera.internal;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Reads a party line code typed or pasted into the join dialog. A code may carry a second part
 * after an underscore, kept in extraCode for the join that follows.
 */
public final class PartyCodeParser {

    /**
     * Second part of the last code that had one.
     */
    public static String extraCode;

    private PartyCodeParser() {
    }

    /**
     * The parts of a code, or null when the text holds none. A link gives the code in its "code"
     * query parameter or its last path segment.
     */
    public static String[] split(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String code = text.trim();
        if (code.contains("://")) {
            Uri uri = Uri.parse(code);
            String param = uri.getQueryParameter("code");
            code = !TextUtils.isEmpty(param) ? param : uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        return code.split("_");
    }
}

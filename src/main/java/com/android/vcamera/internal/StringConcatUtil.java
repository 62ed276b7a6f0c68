/*
 * Returns a StringBuilder preloaded with prefix, token and suffix, so callers can keep appending
 * to it.
 */
package com.android.vcamera.internal;

public abstract class StringConcatUtil {
    public static StringBuilder concat(String prefix, String token, String suffix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(token).append(suffix);
        return sb;
    }
}

/*
 * Appends two strings to a caller's builder and returns the builder's whole content.
 */
package com.android.vcamera.internal;

public abstract class StringUtils {

    public static String appendTwo(StringBuilder builder, String a, String b) {
        builder.append(a);
        builder.append(b);
        return builder.toString();
    }

}

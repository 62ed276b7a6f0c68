/*
 * Joins five strings in order into a StringBuilder that callers can keep appending to. A null
 * first argument throws NullPointerException, and null later arguments append "null".
 */
package com.android.vcamera.internal;

public abstract class StringConcatUtils {
    public static StringBuilder concatStrings(String str, String str2, String str3, String str4, String str5) {
        return new StringBuilder(str).append(str2).append(str3).append(str4).append(str5);
    }
}

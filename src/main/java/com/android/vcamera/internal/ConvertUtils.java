/*
 * Static helpers that turn any object into a boolean, number or string by parsing its trimmed
 * toString text. When the object is null or parsing throws, they return a caller-supplied default.
 * Each one-argument overload delegates to the two-argument form with a fixed default of false or
 * zero.
 */
package com.android.vcamera.internal;

public class ConvertUtils {

    public static <T> T orDefault(Object obj, T t) {
        if (obj == null) {
            return t;
        }
        // Unchecked cast: a non-null obj of another type is returned as is, and a
        // ClassCastException appears only where the caller uses the result as T.
        return (T) obj;
    }

    public static boolean toBoolean(Object obj) {
        return toBoolean(obj, false);
    }

    public static boolean toBoolean(Object obj, boolean defaultValue) {
        boolean result = false;
        if (obj == null) {
            return defaultValue;
        }
        try {
            // Any text other than exactly "false" counts as true, so "0", "no" and "FALSE" all
            // yield true; the catch handles only a throwing toString.
            result = true ^ obj.toString().trim().trim().equals("false");
        } catch (Exception e) {
            return defaultValue;
        }
        return result;
    }

    public static double toDouble(Object obj) {
        return toDouble(obj, 0);
    }

    public static double toDouble(Object obj, int defaultValue) {
        if (obj == null) {
            return defaultValue;
        }
        try {
            return Double.valueOf(obj.toString().trim()).doubleValue();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float toFloat(Object obj) {
        return toFloat(obj, 0L);
    }

    public static float toFloat(Object obj, long defaultValue) {
        if (obj == null) {
            return defaultValue;
        }
        try {
            return Float.valueOf(obj.toString().trim()).floatValue();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int toInt(Object obj) {
        return toInt(obj, 0);

    }

    public static int toInt(Object obj, int defaultValue) {
        if (obj != null) {
            try {
                String trim = obj.toString().trim();
                // Cuts at the last dot, so "12.9" gives 12 (truncation, not rounding) and "-3.5"
                // gives -3, while "1.2.3" becomes "1.2", fails to parse and returns the default.
                if (trim.contains(".")) {
                    return Integer.valueOf(trim.substring(0, trim.lastIndexOf("."))).intValue();
                }
                return Integer.valueOf(trim).intValue();
            } catch (Exception e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static long toLong(Object obj) {
        return toLong(obj, 0);
    }

    public static long toLong(Object obj, long defaultValue) {
        if (obj != null) {
            try {
                String trim = obj.toString().trim();
                if (trim.contains(".")) {
                    return Long.valueOf(trim.substring(0, trim.lastIndexOf("."))).longValue();
                }
                return Long.valueOf(trim).longValue();
            } catch (Exception e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static String toText(Object obj) {
        String str;

        try {
            // A null obj throws NullPointerException here, so toText(null) returns the empty
            // string rather than null.
            str = obj.toString();
        } catch (Exception e) {
            str = "";
        }

        return str;
    }
}

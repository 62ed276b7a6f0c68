/*
 * Stores and reads values in the private SharedPreferences file "query_power_cache", with writes
 * committed synchronously.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class QueryPowerCache {
    public static Object getCachedValue(Context context, String key) {
        // Reads every key as a String with "" as the default; a key written as an int, long, float
        // or boolean makes getString throw ClassCastException.
        return context.getSharedPreferences("query_power_cache",Context.MODE_PRIVATE).getString(key, "");
    }

    public static boolean putCachedValue(Context context, String key, Object value) {
        // A null value throws here; the simple class name picks which typed put is used.
        String className = value.getClass().getSimpleName();

        SharedPreferences.Editor editor = context.getSharedPreferences("query_power_cache", Context.MODE_PRIVATE).edit();
        // A value of any other type matches no case, so nothing is written and commit still runs.
        switch (className) {
            case "String":
                {
                    editor.putString(key, (String) value);
                }
                break;
            case "Integer":
                {
                    editor.putInt(key, (int) value);
                }
                break;
            case "Long":
                {
                    editor.putLong(key, (long) value);
                }
                break;
            case "Float":
                {
                    editor.putFloat(key, (float) value);
                }
                break;
            case "Boolean":
                {
                    editor.putBoolean(key, (boolean) value);
                }
                break;
        }

        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }
}

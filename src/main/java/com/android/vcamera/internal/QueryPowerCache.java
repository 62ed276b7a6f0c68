package com.android.vcamera.internal;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class QueryPowerCache {
    /**
     * Reads the entry as a String, so values written with putInt, putLong, putFloat or putBoolean
     * are not read back through this method.
     */
    public static Object getCachedValue(Context context, String key) {
        return context.getSharedPreferences("query_power_cache",Context.MODE_PRIVATE).getString(key, "");
    }

    public static boolean putCachedValue(Context context, String key, Object value) {
        // Dispatches on the simple class name. A null value throws here. For any other type
        // nothing is written, but the commit below still runs.
        String className = value.getClass().getSimpleName();

        SharedPreferences.Editor query_power_cache = context.getSharedPreferences("query_power_cache", Context.MODE_PRIVATE).edit();
        switch (className) {
            case "String":
                {
                    query_power_cache.putString(key, (String) value);
                }
                break;
            case "Integer":
                {
                    query_power_cache.putInt(key, (int) value);
                }
                break;
            case "Long":
                {
                    query_power_cache.putLong(key, (long) value);
                }
                break;
            case "Float":
                {
                    query_power_cache.putFloat(key, (float) value);
                }
                break;
            case "Boolean":
                {
                    query_power_cache.putBoolean(key, (boolean) value);
                }
                break;
        }

        // commit writes synchronously and returns whether the write succeeded.
        return query_power_cache.commit();
    }
}

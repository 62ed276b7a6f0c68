/*
 * Caches one wrapper per SharedPreferences file name and offers typed getters and writers over it.
 * getInstance maps a null or blank name to a default file, then returns the cached wrapper or
 * creates one under a lock. Getters called without a default fall back to fixed values. Each
 * writer applies in the background unless sync is true, in which case it commits and blocks until
 * the write finishes. Cached wrappers are never removed, so they live as long as the process.
 */
package com.android.vcamera.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The lint suppression covers the commit calls used when sync is true.
 */
@SuppressLint("ApplySharedPref")
public final class PreferenceHelper {

    private static final String DEFAULT_NAME = "TVUSPUtils";

    /**
     * Keyed by the resolved file name. The mode only counts when a name's wrapper is first
     * created, so a later call with the same name and another mode gets the cached wrapper.
     */
    private static final Map<String, PreferenceHelper> INSTANCES = new ConcurrentHashMap<>();

    private SharedPreferences preferences;

    private PreferenceHelper(String name) {
        preferences = BaseUtils.getApplication()
                .getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getDefault() {
        // An empty name is blank, so this resolves to the default file.
        return getInstance("");
    }

    /**
     * Example: getInstance(mode) uses the default file, but the mode applies only if that file has
     * no cached wrapper yet.
     */
    public static PreferenceHelper getInstance(int mode) {
        return getInstance("", mode);
    }

    public static PreferenceHelper getInstance(String name) {
        return getInstance(name, Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance(String name, int mode) {
        // Null, empty and whitespace-only names all share the default file.
        if (isBlank(name)) {
            name = DEFAULT_NAME;
        }

        // Double-checked creation: the unlocked read serves the common cached case, and the second
        // read under the class lock stops two threads from each building and storing a wrapper for
        // one name.
        PreferenceHelper ins = INSTANCES.get(name);
        if (ins == null) {
            synchronized (PreferenceHelper.class) {
                ins = INSTANCES.get(name);
                if (ins == null) {
                    ins = new PreferenceHelper(name, mode);
                    INSTANCES.put(name, ins);
                }
            }
        }

        return ins;
    }

    /**
     * True for null, and true when every character is whitespace, so an empty string counts as
     * blank.
     */
    private static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        int len = str.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public void putLong(@NonNull String key, long value) {
        putLong(key, value, false);
    }

    public boolean contains(@NonNull String key) {
        return preferences.contains(key);
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    public boolean getBoolean(@NonNull String key) {
        // When the key is missing, the one-argument getters return false for booleans, -1 for
        // numbers, an empty string for strings and an empty set for string sets.
        return getBoolean(key, false);
    }

    public boolean getBoolean(@NonNull String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public float getFloat(@NonNull String key) {
        return getFloat(key, -1F);
    }

    public float getFloat(@NonNull String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public int getInt(@NonNull String key) {
        return getInt(key, -1);
    }

    public int getInt(@NonNull String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(@NonNull String key) {
        return getLong(key, -1L);
    }

    public long getLong(@NonNull String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public String getString(@NonNull String key) {
        return getString(key, "");
    }

    public String getString(@NonNull String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public Set<String> getStringSet(@NonNull String key) {
        return getStringSet(key, Collections.emptySet());
    }

    public Set<String> getStringSet(@NonNull String key, Set<String> defValues) {
        return preferences.getStringSet(key, defValues);
    }

    public void putFloat(@NonNull String key, float value) {
        putFloat(key, value, false);
    }

    /**
     * With sync true, commit writes to storage before returning. Otherwise apply updates memory at
     * once and writes later. Each call opens its own editor, so several puts become separate
     * writes.
     */
    public void putFloat(@NonNull String key, float value, boolean sync) {
        if (sync) {
            preferences.edit().putFloat(key, value).commit();
        } else {
            preferences.edit().putFloat(key, value).apply();
        }
    }

    public void putInt(@NonNull String key, int value) {
        putInt(key, value, false);
    }

    public void putInt(@NonNull String key, int value, boolean sync) {
        if (sync) {
            preferences.edit().putInt(key, value).commit();
        } else {
            preferences.edit().putInt(key, value).apply();
        }
    }

    public void putLong(@NonNull String key, long value, boolean sync) {
        if (sync) {
            preferences.edit().putLong(key, value).commit();
        } else {
            preferences.edit().putLong(key, value).apply();
        }
    }

    public void putString(@NonNull String key, String value) {
        putString(key, value, false);
    }

    public void putString(@NonNull String key, String value, boolean sync) {
        if (sync) {
            preferences.edit().putString(key, value).commit();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    public void putStringSet(@NonNull String key, Set<String> values) {
        putStringSet(key, values, false);
    }

    public void putStringSet(@NonNull String key, Set<String> values, boolean sync) {
        if (sync) {
            preferences.edit().putStringSet(key, values).commit();
        } else {
            preferences.edit().putStringSet(key, values).apply();
        }
    }

    public void putBoolean(@NonNull String key, boolean value) {
        putBoolean(key, value, false);
    }

    public void putBoolean(@NonNull String key, boolean value, boolean sync) {
        if (sync) {
            preferences.edit().putBoolean(key, value).commit();
        } else {
            preferences.edit().putBoolean(key, value).apply();
        }
    }

    public void remove(@NonNull String key) {
        remove(key, false);
    }

    /**
     * Removing a key that is not present leaves the file unchanged.
     */
    public void remove(@NonNull String key, boolean sync) {
        if (sync) {
            preferences.edit().remove(key).commit();
        } else {
            preferences.edit().remove(key).apply();
        }
    }

    public void clear() {
        clear(false);
    }

    /**
     * Removes every key in the file, including keys not written through this wrapper.
     */
    public void clear(boolean sync) {

        if (sync) {
            preferences.edit().clear().commit();
        } else {
            preferences.edit().clear().apply();
        }
    }

    private PreferenceHelper(String name, int mode) {
        preferences = BaseUtils.getApplication()
                .getSharedPreferences(name, mode);
    }

}

/*
 * Stores and reads the chosen resolution string in the app's default SharedPreferences, under a
 * key taken from string resources. The single instance is built on the first getInstance call and
 * takes the application context from BaseUtils, so that application must be available by then.
 * Reads fall back to a default resolution from resources.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.gardario.android.anywhere.R;

public class ResolutionPreferences {
    private final Context appContext;
    private final SharedPreferences prefs;

    private String getDefaultResolution() {
        return appContext.getString(R.string.fourth_resolution);
    }

    public static ResolutionPreferences getInstance() {
        return InstanceHolder.getInstance();
    }

    public String getResolution() {
        String resolutionKey = appContext.getString(R.string.str_key_resolution_pref);
        String defaultRes = getDefaultResolution();
        return prefs.getString(resolutionKey, defaultRes);
    }

    public void setResolution(String resolution) {
        // Null or empty input is ignored, so this method cannot clear a saved value. apply writes
        // to disk later, but getResolution on the same preferences sees the new value at once.
        if (TextUtils.isEmpty(resolution)) {
            return;
        }
        String resolutionKey = appContext.getString(R.string.str_key_resolution_pref);
        prefs.edit().putString(resolutionKey, resolution).apply();
    }

    private ResolutionPreferences() {
        super();
        appContext = BaseUtils.getApplication().getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    private static final class InstanceHolder
    {
        static final ResolutionPreferences instance;

        static
        {
            instance = new ResolutionPreferences();
        }

        static ResolutionPreferences getInstance() {
            return InstanceHolder.instance;
        }
    }
}

package com.android.vcamera.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Asks for a store review after a successful live start. Stand-in for the store's in-app review
 * flow: it counts the requests and records when one was due, and shows nothing.
 */
public final class AppRateHelper {

    private static final String PREFS = "app_rate";
    private static final String KEY_COUNT = "live_success_count";
    private static final String KEY_LAST = "last_review_request";
    /**
     * A review is due on every tenth successful live start.
     */
    private static final int REQUEST_EVERY = 10;

    private static final AppRateHelper INSTANCE = new AppRateHelper();

    public static AppRateHelper getInstance() {
        return INSTANCE;
    }

    private AppRateHelper() {
    }

    public void requestReview(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int count = prefs.getInt(KEY_COUNT, 0) + 1;
        SharedPreferences.Editor editor = prefs.edit().putInt(KEY_COUNT, count);
        if (count % REQUEST_EVERY == 0) {
            editor.putLong(KEY_LAST, System.currentTimeMillis());
        }
        editor.apply();
    }
}

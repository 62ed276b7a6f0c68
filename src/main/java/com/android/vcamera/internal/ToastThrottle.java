/*
 * Shows short application-context toasts at most once per 1.5 seconds, using one static timestamp
 * shared by all callers.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.widget.Toast;

public final class ToastThrottle {
    private static final long TOAST_COOLDOWN_MS = 1500;

    private static long lastToastTime = 0;

    /**
     * A false result also records now as the last toast time, so merely checking starts a new
     * cooldown.
     */
    public static boolean isToastThrottled() {
        long now = System.currentTimeMillis();
        long elapsed = now - lastToastTime;

        if (elapsed < TOAST_COOLDOWN_MS) {
            return true;
        } else {
            lastToastTime = now;
            return false;
        }
    }

    public static void showThrottledToast(Context context, String text) {
        if (isToastThrottled()) return;

        Context app = context.getApplicationContext();
        Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
    }
}

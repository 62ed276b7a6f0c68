package com.android.vcamera.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardario.android.anywhere.R;

/**
 * Frame rates stored per resolution and camera, under the frame rate key followed by the
 * resolution and the camera id (the key the recorder reads when it loads its config).
 */
public class FrameRateStore {

    private static final String SUPPORT_KEY_PREFIX = "high_frame_rate_support:";

    public static void save(Context context, SharedPreferences defaultPrefs, SharedPreferences avConfigPrefs,
                            String resolution, int cameraId, String frameRate) {
        defaultPrefs.edit().putString(buildKey(context, resolution, cameraId), frameRate).apply();
    }

    /**
     * Once the camera is known not to support 50p and 60p at this resolution (support 1), a stored
     * 50p or 60p falls back to 30p.
     */
    public static void sync(Context context, SharedPreferences defaultPrefs, SharedPreferences avConfigPrefs,
                            String resolution, int cameraId) {
        if (avConfigPrefs.getInt(SUPPORT_KEY_PREFIX + resolution + cameraId, -1) != 1) {
            return;
        }
        String key = buildKey(context, resolution, cameraId);
        String frameRate = defaultPrefs.getString(key, null);
        if (context.getString(R.string.framerate_values_50p).equals(frameRate)
                || context.getString(R.string.framerate_values_60p).equals(frameRate)) {
            defaultPrefs.edit().putString(key, context.getString(R.string.framerate_values_30p)).apply();
        }
    }

    private static String buildKey(Context context, String resolution, int cameraId) {
        return context.getString(R.string.str_key_framerate_pref) + resolution + cameraId;
    }
}

/*
 * Gives touch feedback by vibration or a short sound. The singleton is created lazily with
 * double-checked locking on the volatile instance, and it loads the touch sound into a SoundPool
 * once. The Vibrator is fetched from the application context on first use and cached in a static
 * field shared by the static helpers and vibrate2.
 */
package com.android.vcamera.internal;

import android.Manifest;
import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.Log;

import androidx.annotation.RequiresPermission;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.TVUApplication;

public class TouchFeedback {
    private static final String TAG = "o03";
    private static volatile TouchFeedback instance = null;
    private static Vibrator vibrator;
    private SoundPool soundPool;
    private int soundId;

    private TouchFeedback() {
        initSound();
    }

    @RequiresPermission(Manifest.permission.VIBRATE)
    public static void cancelVibration() {
        Vibrator vibrator = getVibrator();
        if (vibrator == null) {
            return;
        }
        vibrator.cancel();
    }

    public static TouchFeedback getInstance() {
        if (instance == null) {
            synchronized (TouchFeedback.class) {
                if (instance == null) {
                    instance = new TouchFeedback();
                }
            }
        }
        return instance;
    }

    public static Vibrator getVibrator() {
        if (vibrator == null) {
            vibrator = (Vibrator) TVUApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        return vibrator;
    }

    private void initSound() {
        SoundPool.Builder soundPoolBuilder = new SoundPool.Builder();
        soundPool = soundPoolBuilder.build();
        // SoundPool loads asynchronously, so a play call issued before loading finishes may make
        // no sound.
        soundId = soundPool.load(TVUApplication.getAppContext(), R.raw.touch_sound, 1);
    }

    @RequiresPermission(Manifest.permission.VIBRATE)
    public static void vibratePattern(long[] pattern, int index) {
        Vibrator vibrator = getVibrator();
        if (vibrator == null) {
            return;
        }
        vibrator.vibrate(pattern, index);
    }

    public void playTouchSound() {
        // Plays at volume 0.1 on the left and 0.5 on the right, with priority 0, no loop and
        // normal rate.
        soundPool.play(soundId, 0.1f, 0.5f, 0, 0, 1);
    }

    @RequiresPermission(Manifest.permission.VIBRATE)
    public boolean vibrate2(long duration) {
        Vibrator vibrator = getVibrator();
        if (vibrator == null) {
            Log.d(TAG, "vibrate: can not vibrate [vibrator == null]");
            return false;
        } else if (!vibrator.hasVibrator()) {
            Log.d(TAG, "vibrate: can not vibrate [vibrator.hasVibrator() == false]");
            playTouchSound();
            return false;
        } else {
            getVibrator().vibrate(duration);
            Log.d(TAG, "vibrate: can vibrate");
            return true;
        }
    }
}

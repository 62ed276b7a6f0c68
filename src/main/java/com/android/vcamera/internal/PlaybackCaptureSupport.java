package com.android.vcamera.internal;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.gardario.android.anywhere.TVUApplication;

/**
 * Capturing the audio other apps play needs Android 10 and the RECORD_AUDIO permission.
 */
public final class PlaybackCaptureSupport {

    /**
     * Throws when playback capture cannot work here.
     */
    public static void check() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            throw new UnsupportedOperationException("playback capture needs Android 10");
        }
        if (ContextCompat.checkSelfPermission(TVUApplication.getAppContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("RECORD_AUDIO is not granted");
        }
    }
}

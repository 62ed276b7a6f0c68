/*
 * Creates a builder for an AudioPlaybackCaptureConfiguration tied to the given MediaProjection,
 * leaving every capture setting to the caller.
 */
package com.android.vcamera.internal;

import android.media.AudioPlaybackCaptureConfiguration;
import android.media.projection.MediaProjection;

public final class AudioCaptureFactory {
    public static AudioPlaybackCaptureConfiguration.Builder createPlaybackCaptureBuilder(MediaProjection mediaProjection) {
        return new AudioPlaybackCaptureConfiguration.Builder(mediaProjection);
    }
}

package com.android.vcamera.internal;

/**
 * Level of the captured audio, reported by AudioRecorder for the level meters.
 */
public final class AudioLevelMonitor {

    private AudioLevelMonitor() {
    }

    public interface VolumeListener {
        /**
         * Level of the last audio buffer, 0 to 100.
         */
        void onVolumeLevel(int level);
    }
}

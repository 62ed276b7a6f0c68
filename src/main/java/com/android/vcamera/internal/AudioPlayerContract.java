package com.android.vcamera.internal;

/**
 * Callbacks of the audio players.
 */
public interface AudioPlayerContract {

    interface LevelListener {
        /**
         * Level of the last played buffer, 0 to 60 (dBFS plus 60).
         */
        void onLevelChanged(int level);
    }
}

package com.android.vcamera.internal;

/**
 * Receives each frame a track's decoder puts out: a VideoData or an AudioData, with the index of
 * the track.
 */
public interface FrameDecodedCallback {
    void onFrameDecoded(Object frame, int trackIndex);
}

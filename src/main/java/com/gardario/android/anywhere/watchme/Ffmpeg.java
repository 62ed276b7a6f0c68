/*
 * Loads the native ffmpeg library when the class is first initialized and exposes its video and
 * audio encoder calls through one lazily created shared instance, with the work itself done in
 * native code.
 */
package com.gardario.android.anywhere.watchme;

public class Ffmpeg {

    static {
        System.loadLibrary("ffmpeg");
    }

    private static Ffmpeg instance;

    private Ffmpeg() {

    }

    public static Ffmpeg getInstance() {
        if (instance == null)
            instance = new Ffmpeg();
        return instance;
    }

    public final native boolean init(int videoWidth, int videoHeight, int destinationBitrate, String filename);

    public final native int encodeVideoFrame(byte[] i420bytes);

    public final native int encodeAudioFrame(short[] data, int len);

    public final native void shutdown();
}

package com.gardario.android.anywhere;

import com.gardario.android.engine.TVUEngine;

/**
 * Reads what the native engine stand-in (stubs/native/tvuengine_jni.c) was told through TVUEngine's setters that have
 * no getter, under the stand-in's own names ("tpc_url", "ps", "ps_port", "wss_cert", "t_gcm_token", ...).
 */
public final class EngineStandIn {
    private EngineStandIn() {
    }

    /** The value last told under key, "" when nothing was. */
    public static String get(String key) {
        // TVUEngine loads the stand-in library in this class loader.
        TVUEngine.getInstance();
        return told(key);
    }

    /** The stand-in forgets what it was told, as the engine of a new process has been told nothing. */
    public static void clear() {
        TVUEngine.getInstance();
        forget();
    }

    private static native String told(String key);

    private static native void forget();
}

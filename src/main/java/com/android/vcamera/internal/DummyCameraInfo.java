package com.android.vcamera.internal;

import android.os.Handler;

/**
 * What DummyCameraHandler needs to open one dummy camera: its id, the holder its device reports
 * to, and the handlers the device and its session run on.
 */
public final class DummyCameraInfo {
    public final String cameraId;
    public final ConfigMarker configuration;
    public final Handler taskHandler;
    public final Handler callbackHandler;
    public final Handler metadataHandler;

    public DummyCameraInfo(String cameraId, ConfigMarker configuration, Handler taskHandler,
                           Handler callbackHandler, Handler metadataHandler) {
        this.cameraId = cameraId;
        this.configuration = configuration;
        this.taskHandler = taskHandler;
        this.callbackHandler = callbackHandler;
        this.metadataHandler = metadataHandler;
    }
}

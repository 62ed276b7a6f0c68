package com.android.vcamera.internal;

/**
 * The vivo parameters of one capture request, by capture id.
 */
public final class ParamsHolder {
    public final long captureId;
    public final VivoCaptureRequest params = new VivoCaptureRequest();

    public ParamsHolder(long captureId) {
        this.captureId = captureId;
    }
}

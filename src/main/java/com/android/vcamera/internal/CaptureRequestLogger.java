/*
 * Logs one key of a stored capture request per accept call, writing the key's name and its value
 * under the given tag.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

import java.util.function.Consumer;

public final class CaptureRequestLogger implements Consumer {
    public final CaptureRequestOwner owner;
    public final CaptureRequest request;
    public final String tag;

    public CaptureRequestLogger(CaptureRequestOwner owner, CaptureRequest request,
            String tag) {
        this.owner = owner;
        this.request = request;
        this.tag = tag;
    }

    @Override
    public final void accept(Object obj) {
        // The argument must be a CaptureRequest.Key, or the cast throws ClassCastException.
        CaptureRequest.Key key = (CaptureRequest.Key) obj;
        Object value = this.request.get(key);
        // Non-null arrays are turned into text by MonitorUtils.arrayToString, because an array's
        // own toString shows only its type and hash; null and non-array values print as they are.
        if (!(value == null || !value.getClass().isArray())) {
            value = MonitorUtils.arrayToString(value);
        }
        VCameraLog.logDebug(this.tag, "│———TagKey = " + key.getName() + "  Value = " + value + ";\n");
    }
}

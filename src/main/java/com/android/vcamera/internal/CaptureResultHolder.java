/*
 * Wraps a CaptureState2. It returns that state's last capture result, or the shared cache's last
 * result when none is set, and stores non-null parameters in the pending map.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

public final class CaptureResultHolder {
    public final CaptureState2 params;

    public CaptureResultHolder() {
        params = new CaptureState2();
    }

    public final CaptureResult getCaptureResult() {
        CaptureResult lastResult_ = params.lastResult;

        if (lastResult_ != null) {
            return lastResult_;
        } else {
            return CaptureResultCache.getInstance().getLastResult();
        }
    }

    public final void setParam(CaptureKey key, Object val) {
        // A null value is reported through throwRuntime, and the throw null after it raises
        // NullPointerException if that call returns.
        if (val == null) {
            VCameraLog.throwRuntime("you should not set a null value");
            throw null;
        } else {
            params.pending.put(key, val);
        }
    }
}

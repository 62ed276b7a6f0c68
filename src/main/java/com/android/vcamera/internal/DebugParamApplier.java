package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

/**
 * Applies the debug property debug.simulator.param to a request: entries "name=value" separated by
 * ';', each an Integer request key. A malformed entry is logged and skipped.
 */
public final class DebugParamApplier {

    public static void apply(CaptureRequest.Builder builder, String param) {
        if (param == null) {
            return;
        }
        for (String entry : param.split(";")) {
            String[] pair = entry.split("=");
            if (pair.length != 2) {
                continue;
            }
            try {
                builder.set(new CaptureRequest.Key<>(pair[0].trim(), Integer.class), Integer.valueOf(pair[1].trim()));
            } catch (RuntimeException e) {
                VCameraLog.logWarning("DebugParamApplier", "skip simulator param " + entry + ", " + e);
            }
        }
    }
}

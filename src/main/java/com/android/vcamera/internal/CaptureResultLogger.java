package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

import java.util.function.Consumer;

/**
 * A helper {@link Consumer} that logs a capture result.
 */
public final class CaptureResultLogger implements Consumer {
    /**
     * The owner of this logger.
     */
    public final ResultFormatter owner;

    /**
     * The {@link CaptureResult} to log
     */
    public final CaptureResult result;

    /**
     * The tag used for logging.
     */
    public final String tag;

    public CaptureResultLogger(ResultFormatter owner, CaptureResult result, String tag) {
        this.owner = owner;
        this.result = result;
        this.tag = tag;
    }

    /**
     * keyInput must be a CaptureResult.Key, and anything else throws ClassCastException. A key
     * absent from the result logs Value = null.
     */
    @Override
    public final void accept(Object keyInput) {
        StringBuilder sb = new StringBuilder();

        CaptureResult.Key key = (CaptureResult.Key) keyInput;
        Object value = this.result.get(key);

        // Arrays go through MonitorUtils.arrayToString, because an array's own toString shows only its type
        // and hash, not its elements.
        if ((value != null) && value.getClass().isArray()) {
            value = MonitorUtils.arrayToString(value);
        }

        sb.append("\u2502\u2014\u2014\u2014TagKey = ")
                .append(key.getName())
                .append("  Value = ")
                .append(value)
                .append(";\n");

        VCameraLog.logDebug(tag, sb.toString());
    }
}

/*
 * Capture handler that reports each frame's timestamps to a ReferenceImageReader before delegating
 * to the base onInputFormatChanged. The report pairs the tag's timestamp with a readout timestamp.
 * It is skipped when bit 0x2000 of currentModeEx is set or when no reader was given.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

import com.android.vcamera.util.Utils;

public final class SensorTimestampNode extends SnapCaptureHandler {
    public final ReferenceImageReader timestampCallback;

    public SensorTimestampNode(long id, int index, int count, ReferenceImageReader timestampCallback) {
        super(id, index, count);
        this.timestampCallback = timestampCallback;
    }

    @Override
    public final void onInputFormatChanged(CameraSessionHost sessionWrapper, CaptureRequestData request, CaptureCallback2 completion) {
        Long curMode = (Long) request.get(CameraRequestKeys.currentModeEx);
        // A missing currentModeEx counts as the bit being clear, so the timestamps are still
        // reported.
        boolean bracket = curMode != null && (curMode & 0x2000L) != 0L;
        if (!bracket && timestampCallback != null) {
            long timestamp = ((StampedState) completion.holder.tag).timestamp;
            // Unboxed into a long, so SENSOR_TIMESTAMP must be present in the result even when the
            // vendor value ends up being used.
            long sensorTimestamp = completion.result.get(CaptureResult.SENSOR_TIMESTAMP);
            // Prefer the vendor timestamp, fall back to the sensor timestamp
            Long readoutTimestamp = (Long) Utils.getCaptureResultValue(completion, VivoCaptureResultKeys.sensorTimestamp);
            timestampCallback.capture(timestamp, readoutTimestamp != null ? readoutTimestamp : sensorTimestamp);
        }
        // Runs whether or not timestamps were reported.
        super.onInputFormatChanged(sessionWrapper, request, completion);
    }
}

package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

import java.util.HashMap;
import java.util.List;

/**
 * Dumps a request's parameters when they differ from the last request it dumped: each key goes
 * through CaptureRequestDumper into one text, which is logged under the tag and, when
 * DebugMonitor.saveDumpFile is set, written to DebugMonitor.dumpTagPath.
 */
public final class ResultProcessor {
    /**
     * Values of the last dumped request, by key name. reset empties it, so the next request is
     * dumped in full.
     */
    public final HashMap<String, String> lastValues = new HashMap<>();

    public final synchronized void logIfChanged(CaptureRequest request, String tag, String prefix) {
        if (request == null) {
            return;
        }
        String linePrefix = prefix == null ? "" : prefix;
        HashMap<String, String> values = new HashMap<>();
        List<CaptureRequest.Key<?>> keys = request.getKeys();
        for (CaptureRequest.Key<?> key : keys) {
            Object value = request.get(key);
            if (value != null && value.getClass().isArray()) {
                value = MonitorUtils.arrayToString(value);
            }
            values.put(key.getName(), String.valueOf(value));
        }
        if (values.equals(lastValues)) {
            return;
        }
        lastValues.clear();
        lastValues.putAll(values);
        StringBuilder builder = new StringBuilder();
        builder.append(linePrefix).append(tag).append(" request:\n");
        keys.forEach(new CaptureRequestDumper(this, request, builder, linePrefix));
        String text = builder.toString();
        VCameraLog.logDebug(tag, text);
        if (DebugMonitor.saveDumpFile) {
            MonitorUtils.saveInfoToFile(text, DebugMonitor.dumpTagPath);
        }
    }

    public final synchronized void reset() {
        lastValues.clear();
    }
}

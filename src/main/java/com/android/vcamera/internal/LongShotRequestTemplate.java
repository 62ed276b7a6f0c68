/*
 * Reuses one request builder across long-shot frames. The first buildRequest builds through the
 * parent and caches the result, and each later call returns that builder after re-applying queued
 * changes and giving the current payload to its wrapper. setParameter and the flush share the
 * inherited lock. Nothing here removes queued entries, so every build re-applies all changes
 * queued so far.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

import java.util.LinkedHashMap;

/**
 * 缓存首次构建的请求，之后每次构建时只重新应用值发生变化的参数。
 * */
public final class LongShotRequestTemplate extends RequestTemplate {
    public RequestBuilder cachedTemplate;
    public final LinkedHashMap<String, ParameterEntry> uncommonParameters = new LinkedHashMap<>();
    public long lastFrameId = -1L;

    public LongShotRequestTemplate(RequestTemplate primary) {
        super(primary);
    }

    /**
     * The first value for a key goes into keyValues; a later value that differs is only queued in
     * uncommonParameters. A repeated equal value replaces any queued change for that key, and
     * keyValues keeps the first value.
     */
    @Override
    public final void setParameter(CaptureRequest.Key param, ValueProvider3 callback) {
        synchronized (lock) {
            ParameterEntry current = (ParameterEntry) keyValues.get(param.getName());
            ParameterEntry candidate = new ParameterEntry(param, callback);

            // Example: values 1, 2, 1 for one key leave keyValues at 1 and the queue at 1, so the
            // next flush sets the cached builder back to 1.
            if (current != null) {
                if (!current.hasSameValue(candidate)) {
                    uncommonParameters.put(param.getName(), candidate);
                } else if (uncommonParameters.containsKey(param.getName())) {
                    uncommonParameters.put(param.getName(), candidate);
                }
            } else {
                keyValues.put(param.getName(), new ParameterEntry(param, callback));
            }
        }
    }

    public final void applyUncommonParameter(ParameterEntry entry) {
        VCameraLog.logDebug("LongShotRequestTemplate", "applyUnCommonParameters: " + entry);
        // The provider is evaluated here, at flush time, not when the parameter was set.
        cachedTemplate.set(entry.key, entry.valueProvider.get());
    }

    @Override
    public final Object getPayload() {
        if (payload != null) {
            StampedState src = (StampedState) payload;
            payload = new StampedState(src);
        }
        return payload;
    }

    @Override
    public final RequestBuilder buildRequest(StreamType2 configuration) {
        if (cachedTemplate == null) {
            cachedTemplate = super.buildRequest(configuration);
            // Flushed after the parent build so queued changes override what that build applied.
            flushUncommonParameters();
        } else {
            flushUncommonParameters();
            RequestBuilder template = cachedTemplate;
            // Reads the field directly, so no new StampedState is made here.
            Object newFrameConfiguration = payload;
            if (template.requestWrapper != null) {
                template.requestWrapper.applyResult(newFrameConfiguration);
            }
        }
        return cachedTemplate;
    }

    public final void flushUncommonParameters() {
        synchronized (lock) {
            uncommonParameters.values().forEach(this::applyUncommonParameter);
        }
    }
}

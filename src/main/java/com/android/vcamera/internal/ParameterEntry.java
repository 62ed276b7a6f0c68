package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

import java.util.Objects;

/**
 * 一个请求参数：键和它的值提供者
 */
public final class ParameterEntry {
    public final CaptureRequest.Key key;
    public final ValueProvider3 valueProvider;

    public ParameterEntry(CaptureRequest.Key key, ValueProvider3 valueProvider) {
        this.key = key;
        this.valueProvider = valueProvider;
    }

    public final boolean hasSameValue(ParameterEntry other) {
        return key.equals(other.key) && Objects.deepEquals(valueProvider.get(), other.valueProvider.get());
    }

    public final void applyTo(CaptureRequestBuilderWrapper requestBuilder) {
        requestBuilder.setRequestParameter(key, valueProvider.get());
    }

    @Override
    public final String toString() {
        return "key: " + key.getName() + ", value: " + valueProvider.get();
    }
}

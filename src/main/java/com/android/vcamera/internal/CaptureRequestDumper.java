/*
 * Consumer fed one CaptureRequest.Key at a time. For each key it writes the key's name and its
 * current value in the held request into the shared StringBuilder, one indented line per key.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

import java.util.function.Consumer;

/**
 * Appends each capture request key and its value to a log builder.
 */
public final class CaptureRequestDumper implements Consumer {
    public final ResultProcessor processor;
    public final CaptureRequest request;
    public final StringBuilder builder;
    public final String prefix;

    public CaptureRequestDumper(ResultProcessor processor, CaptureRequest request,
                                StringBuilder builder, String prefix) {
        this.processor = processor;
        this.request = request;
        this.builder = builder;
        this.prefix = prefix;
    }

    @Override
    public void accept(
            Object key) {
        // Input must be a CaptureRequest.Key; anything else throws ClassCastException here.
        CaptureRequest.Key entryKey = (CaptureRequest.Key) key;

        Object value = request.get(entryKey);

        boolean isArray = value != null
                && value.getClass().isArray();

        // Array values would otherwise print as type and hash, so they are rendered through
        // MonitorUtils first. A null value is appended as "null".
        if (isArray) {
            value = MonitorUtils.arrayToString(value);
        }

        builder.append(prefix + "  \u2502\u2014\u2014\u2014TagKey = "
                + entryKey.getName() + "  Value = " + value + ";\n");
    }
}

package com.android.vcamera.internal;

import android.hardware.camera2.CaptureResult;

import java.util.function.Consumer;

public final class TagDumpConsumer implements Consumer {
    public final ResultFormatter dumper;
    public final CaptureResult result;
    public final StringBuilder builder;
    public final String prefix;

    public TagDumpConsumer(ResultFormatter dumper, CaptureResult result, StringBuilder builder, String prefix) {
        this.dumper = dumper;
        this.result = result;
        this.builder = builder;
        this.prefix = prefix;
    }

    /**
     * Writes one line per result key. Arrays go through MonitorUtils.arrayToString because their toString
     * shows only type and hash, and a null value prints as "null".
     */
    @Override
    public final void accept(Object item) {
        CaptureResult.Key key = (CaptureResult.Key) item;
        Object value = this.result.get(key);
        if (value != null && value.getClass().isArray()) {
            this.builder.append(this.prefix + "  │———TagKey = " + key.getName() + "  Value = " + MonitorUtils.arrayToString(value) + ";\n");
        } else {
            this.builder.append(this.prefix + "  │———TagKey = " + key.getName() + "  Value = " + value + ";\n");
        }

    }
}

/*
 * Reads the source controller's zoomValue field afresh on each get call, so callers see its
 * current value rather than a snapshot.
 */
package com.android.vcamera.internal;

public final class FieldValueSupplier implements ValueProvider3 {

    public final BaseZoomController source;

    public FieldValueSupplier(BaseZoomController source) {
        this.source = source;
    }

    @Override
    public final Object get() {
        return source.zoomValue;
    }
}

package com.android.vcamera.internal;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shares a mode's zoom with the crop regions its sessions create: each registered region follows
 * the zoom, and the value provider reads the current zoom on every get().
 */
public final class ProcessorFactory {
    public final CopyOnWriteArrayList<ProcessorHolder> regions = new CopyOnWriteArrayList<>();
    public volatile float zoom = 1.0f;

    public final void register(ProcessorHolder region) {
        regions.add(region);
        region.updateZoom(zoom);
    }

    public final ValueProvider3 createValueProvider() {
        return () -> zoom;
    }

    public final void setZoom(float zoom) {
        this.zoom = zoom;
        for (ProcessorHolder region : regions) {
            region.updateZoom(zoom);
        }
    }
}

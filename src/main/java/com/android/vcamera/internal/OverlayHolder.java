package com.android.vcamera.internal;

import com.gardario.android.anywhere.overlay.OverlaySource;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved list of overlay sources, as stored in JSON.
 */
public class OverlayHolder {
    private List<OverlaySource> overlays = new ArrayList<>();

    public List<OverlaySource> getOverlays() {
        return overlays;
    }

    public void setOverlays(List<OverlaySource> overlays) {
        this.overlays = overlays;
    }
}

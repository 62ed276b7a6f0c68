package com.gardario.android.anywhere.vision;

/**
 * Base for overlay graphics that take results of type T through onResult and carry an int tracking id.
 */
public abstract class OverlayTask<T> extends GraphicOverlay.Graphic {

    private int trackingId;

    OverlayTask(GraphicOverlay overlay) {
        super(overlay);
    }

    abstract void onResult(T result);

    protected int getTrackingId(){
        return this.trackingId;
    }

    void setTrackingId(int trackingId){
        this.trackingId = trackingId;
    }

}

/*
 * Bridges detector callbacks for one tracked item to its overlay graphic and an optional
 * TrackerListener. Updates add and feed the graphic, a missed frame hides it, and the end of a
 * track removes it and reports loss when it held the overlay's focus id.
 */
package com.gardario.android.anywhere.vision;

import android.text.TextUtils;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

public class GraphicTracker<T> extends Tracker<T> {

    private static final String TAG = "GraphicTracker";

    private GraphicOverlay overlay;
    private OverlayTask<T> item;
    private TrackerListener listener;

    public GraphicTracker(GraphicOverlay overlay, OverlayTask<T> item, TrackerListener listener) {
        this.overlay = overlay;
        this.item = item;
        this.listener = listener;
    }

    private boolean hasDisplayValue(Barcode barcode){
        return !TextUtils.isEmpty(barcode.displayValue);
    }

    @Override
    public void onDone() {
        super.onDone();
        // Loss is reported before removal, and only for the focused track.
        if (item.getTrackingId() == overlay.getFocusId() && listener  != null){
            listener.onTargetLost();
        }
        overlay.removeGraphic(item);
    }

    @Override
    public void onMissing(Detector.Detections<T> detections) {
        // Only hides the graphic; the next onUpdate adds it back.
        super.onMissing(detections);
        overlay.removeGraphic(item);
    }

    @Override
    public void onNewItem(int id, T item) {
        super.onNewItem(id, item);
        // Barcodes without display text are neither given the id nor reported.
        if (item instanceof Barcode){
            if (hasDisplayValue((Barcode) item)){
                this.item.setTrackingId(id);
                if (listener != null){
                    listener.onTargetFound(id, item);
                }
            }
        } else {
            this.item.setTrackingId(id);
            if (listener != null){
                listener.onTargetFound(id, item);
            }
        }
    }

    @Override
    public void onUpdate(Detector.Detections<T> detections, T detectedItem) {
        super.onUpdate(detections, detectedItem);
        // Added on every update so a graphic hidden by onMissing reappears.
        overlay.addGraphic(item);
        item.onResult(detectedItem);
        if (listener != null) {
            listener.onUpdate(detectedItem);
        }
    }

    interface TrackerListener {
        void onTargetLost();
        void onTargetFound(int id, Object item);
        void onUpdate(Object item);
    }

}

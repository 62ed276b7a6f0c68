/*
 * Supplies the face MultiProcessor with trackers: each newly tracked face gets its own
 * FaceGraphic, and so its own color, on the shared overlay. Each graphic is wrapped in a
 * GraphicTracker that reports to the shared listener.
 */
package com.gardario.android.anywhere.vision;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.face.Face;

public class FaceProcessorFactory implements MultiProcessor.Factory<Face> {

    private GraphicOverlay overlay;
    private GraphicTracker.TrackerListener listener;

    FaceProcessorFactory(GraphicOverlay overlay, GraphicTracker.TrackerListener listener){
        this.overlay = overlay;
        this.listener = listener;
    }

    @Override
    public Tracker<Face> create(Face face) {
        FaceGraphic graphic = new FaceGraphic(overlay);
        return new GraphicTracker<>(overlay, graphic, listener);
    }
}

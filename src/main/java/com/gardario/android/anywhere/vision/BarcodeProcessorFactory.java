/*
 * Supplies the barcode MultiProcessor with trackers: for each newly tracked barcode, create builds
 * a fresh BarcodeGraphic on the shared overlay and wraps it in a GraphicTracker that also reports
 * to the shared callback.
 */
package com.gardario.android.anywhere.vision;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * 二维码扫描结果处理
 */
public class BarcodeProcessorFactory implements MultiProcessor.Factory<Barcode>{

    /**
     * Listener handed to every tracker; in BarcodeDetectApi it is that object itself.
     */
    private GraphicTracker.TrackerListener callback;
    private GraphicOverlay overlay;

    public BarcodeProcessorFactory(GraphicTracker.TrackerListener callback, GraphicOverlay overlay) {
        this.callback = callback;
        this.overlay = overlay;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        BarcodeGraphic barcodeGraphic = new BarcodeGraphic(overlay);
        return new GraphicTracker<>(overlay, barcodeGraphic, callback);
    }
}

/*
 * Finds barcodes in camera images with an ML Kit scanner that is built once with a single format,
 * and hands each image straight to it.
 */
package com.android.vcamera.internal;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

public class BarcodeAnalyzer extends VisionImageAnalyzer<List<Barcode>> {
    private final BarcodeScanner scanner;

    public BarcodeAnalyzer(int formats) {
        BarcodeScannerOptions.Builder builder = new BarcodeScannerOptions.Builder();
        // This is not a bitmask of formats: 0 selects QR only, and any other value, such as 1 or
        // -1, selects Code 128 only.
        if (formats == 0) {
            builder.setBarcodeFormats(Barcode.FORMAT_QR_CODE);
        }else{
            builder.setBarcodeFormats(Barcode.FORMAT_CODE_128);
        }
        this.scanner = BarcodeScanning.getClient(builder.build());
    }

    @Override
    public void close() {
        // Closes the superclass first, then releases the ML Kit scanner.
        super.close();
        scanner.close();
    }

    @Override
    protected Task<List<Barcode>> process(InputImage image) {
        return scanner.process(image);
    }
}

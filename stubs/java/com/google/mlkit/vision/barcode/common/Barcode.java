// Stand-in for com.google.mlkit.vision.barcode.common.Barcode (ML Kit barcode scanning), whose scanner runs Google's
// native models. Holds one code read by the ZXing-based scanner in BarcodeScanning.
package com.google.mlkit.vision.barcode.common;

import android.graphics.Rect;

public class Barcode {
    public static final int FORMAT_UNKNOWN = -1;
    public static final int FORMAT_CODE_128 = 1;
    public static final int FORMAT_QR_CODE = 256;

    public static final int TYPE_TEXT = 7;
    public static final int TYPE_URL = 8;
    public static final int TYPE_WIFI = 9;

    private final String rawValue;
    private final Rect boundingBox;
    private final int format;

    public Barcode(String rawValue, Rect boundingBox, int format) {
        this.rawValue = rawValue;
        this.boundingBox = boundingBox;
        this.format = format;
    }

    public String getRawValue() {
        return rawValue;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    public int getFormat() {
        return format;
    }

    /**
     * Wi-Fi network codes ("WIFI:...") and web links are told apart from plain text, as ML Kit's value types do.
     */
    public int getValueType() {
        if (rawValue.startsWith("WIFI:")) {
            return TYPE_WIFI;
        }
        if (rawValue.startsWith("http://") || rawValue.startsWith("https://")) {
            return TYPE_URL;
        }
        return TYPE_TEXT;
    }
}

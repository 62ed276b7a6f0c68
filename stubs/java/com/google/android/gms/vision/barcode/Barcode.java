// Stand-in for com.google.android.gms.vision.barcode.Barcode (Play services Mobile Vision), whose barcode detector
// runs in Google Play services.
package com.google.android.gms.vision.barcode;

public class Barcode {
    public static final int QR_CODE = 256;

    public int format;
    public String rawValue;
    public String displayValue;

    public Barcode(int format, String rawValue, String displayValue) {
        this.format = format;
        this.rawValue = rawValue;
        this.displayValue = displayValue;
    }
}

// Stand-in for com.google.android.gms.vision.barcode.BarcodeDetector (Play services Mobile Vision), whose detector
// runs in Google Play services. Reads QR codes from the frame's luma plane with ZXing instead. A code keeps its id
// while the same text is seen, as the library's tracking ids do.
package com.google.android.gms.vision.barcode;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.nio.ByteBuffer;

public class BarcodeDetector extends Detector<Barcode> {
    private final int formats;
    private final QRCodeReader reader = new QRCodeReader();
    private String lastValue;
    private int lastId;

    private BarcodeDetector(int formats) {
        this.formats = formats;
    }

    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> result = new SparseArray<>();
        if ((formats & Barcode.QR_CODE) == 0) {
            return result;
        }
        Frame.Metadata metadata = frame.getMetadata();
        int width = metadata.getWidth();
        int height = metadata.getHeight();
        ByteBuffer buffer = frame.getGrayscaleImageData();
        byte[] luma = new byte[width * height];
        ByteBuffer copy = buffer.duplicate();
        copy.rewind();
        copy.get(luma);
        try {
            Result decoded = reader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(luma, width, height, 0, 0, width, height, false))));
            String text = decoded.getText();
            if (!text.equals(lastValue)) {
                lastValue = text;
                lastId++;
            }
            result.put(lastId, new Barcode(Barcode.QR_CODE, text, text));
        } catch (ReaderException e) {
            lastValue = null;
        } finally {
            reader.reset();
        }
        return result;
    }

    public static class Builder {
        private int formats;

        public Builder(Context context) {
        }

        public Builder setBarcodeFormats(int formats) {
            this.formats = formats;
            return this;
        }

        public BarcodeDetector build() {
            return new BarcodeDetector(formats);
        }
    }
}

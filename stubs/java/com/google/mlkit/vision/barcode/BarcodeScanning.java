// Stand-in for com.google.mlkit.vision.barcode.BarcodeScanning (ML Kit barcode scanning), whose scanner runs Google's
// native models. This scanner reads the codes with ZXing instead: from the luma plane of an NV21 or YV12 frame, turned
// upright first, or from a bitmap. Bounding boxes are in the upright image, as ML Kit gives them. A closed scanner
// fails each task, as ML Kit's does.
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeScanning {

    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new ZxingBarcodeScanner(options.getBarcodeFormats());
    }

    private static class ZxingBarcodeScanner implements BarcodeScanner {
        private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        private final GenericMultipleBarcodeReader reader = new GenericMultipleBarcodeReader(new MultiFormatReader());
        private volatile boolean closed;

        ZxingBarcodeScanner(int formats) {
            // 0 (all formats) leaves the choice to ZXing.
            if (formats != 0) {
                List<BarcodeFormat> possible = new ArrayList<>();
                if ((formats & Barcode.FORMAT_QR_CODE) != 0) {
                    possible.add(BarcodeFormat.QR_CODE);
                }
                if ((formats & Barcode.FORMAT_CODE_128) != 0) {
                    possible.add(BarcodeFormat.CODE_128);
                }
                hints.put(DecodeHintType.POSSIBLE_FORMATS, possible);
            }
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }

        @Override
        public synchronized Task<List<Barcode>> process(InputImage image) {
            if (closed) {
                return Tasks.forException(new IllegalStateException("This detector is already closed!"));
            }
            List<Barcode> barcodes = new ArrayList<>();
            Result[] results;
            try {
                results = reader.decodeMultiple(new BinaryBitmap(new HybridBinarizer(luminance(image))), hints);
            } catch (NotFoundException e) {
                results = new Result[0];
            }
            for (Result result : results) {
                barcodes.add(new Barcode(result.getText(), bounds(result.getResultPoints()), format(result.getBarcodeFormat())));
            }
            return Tasks.forResult(barcodes);
        }

        @Override
        public void close() {
            closed = true;
        }

        private static LuminanceSource luminance(InputImage image) {
            Bitmap bitmap = image.getBitmapInternal();
            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                return new RGBLuminanceSource(width, height, pixels);
            }
            // NV21 and YV12 both start with the full-size luma plane.
            byte[] data = image.getByteArray();
            int width = image.getWidth();
            int height = image.getHeight();
            int rotation = image.getRotationDegrees();
            if (rotation == 0) {
                return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            }
            boolean swap = rotation == 90 || rotation == 270;
            int outWidth = swap ? height : width;
            int outHeight = swap ? width : height;
            byte[] upright = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int outX;
                    int outY;
                    if (rotation == 90) {
                        outX = height - 1 - y;
                        outY = x;
                    } else if (rotation == 180) {
                        outX = width - 1 - x;
                        outY = height - 1 - y;
                    } else {
                        outX = y;
                        outY = width - 1 - x;
                    }
                    upright[outY * outWidth + outX] = data[y * width + x];
                }
            }
            return new PlanarYUVLuminanceSource(upright, outWidth, outHeight, 0, 0, outWidth, outHeight, false);
        }

        private static Rect bounds(ResultPoint[] points) {
            if (points == null || points.length == 0) {
                return new Rect();
            }
            float left = Float.MAX_VALUE;
            float top = Float.MAX_VALUE;
            float right = -Float.MAX_VALUE;
            float bottom = -Float.MAX_VALUE;
            for (ResultPoint point : points) {
                if (point == null) {
                    continue;
                }
                left = Math.min(left, point.getX());
                top = Math.min(top, point.getY());
                right = Math.max(right, point.getX());
                bottom = Math.max(bottom, point.getY());
            }
            return new Rect((int) left, (int) top, (int) right, (int) bottom);
        }

        private static int format(BarcodeFormat format) {
            switch (format) {
                case QR_CODE:
                    return Barcode.FORMAT_QR_CODE;
                case CODE_128:
                    return Barcode.FORMAT_CODE_128;
                default:
                    return Barcode.FORMAT_UNKNOWN;
            }
        }
    }
}

/*
 * Copies selected standard and vendor camera characteristics into a composition's metadata map,
 * each under its key name. Nothing is written when the characteristics are null. Values the device
 * does not report are stored as null entries.
 */
package com.vivo.vivo3rdalgoservice.algorithm;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;

import com.android.vcamera.internal.DefaultHelper;
import com.android.vcamera.internal.VendorKeyFactory;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;
import com.vivo.vivo3rdalgoservice.debug.Log;

public class MetadataConvert {
    private static final Log.Tag TAG = new Log.Tag("MetadataConvert");
    /**
     * Created once when the class loads, unlike the other vendor keys, which are created on every
     * call.
     */
    private static final CameraCharacteristics.Key<int[]> VIVO_CONTROL_IMAGE_SIZE = VendorKeyFactory.create("com.vivo.image_sizes", int[].class);

    public static void transferCameraCharacteristic(CameraCharacteristics characteristics, CaptureResultComposition composition) {
        if (characteristics != null) {
            // Standard keys need no helper initialisation and are read first.
            composition.putMetadata(CameraCharacteristics.LENS_FACING.getName(), characteristics.get(CameraCharacteristics.LENS_FACING));
            composition.putMetadata(CameraCharacteristics.SENSOR_INFO_COLOR_FILTER_ARRANGEMENT.getName(), characteristics.get(CameraCharacteristics.SENSOR_INFO_COLOR_FILTER_ARRANGEMENT));
            composition.putMetadata(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE.getName(), characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE));
            // DefaultHelper.init() runs before each vendor key lookup. Keep that order
            // when adding keys.
            DefaultHelper.init();
            composition.putMetadata("com.vivo.RemosaicType", characteristics.get(VendorKeyFactory.create("com.vivo.RemosaicType", int.class)));
            composition.putMetadata("com.vivo.image_sizes", characteristics.get(VIVO_CONTROL_IMAGE_SIZE));
            DefaultHelper.init();
            composition.putMetadata("com.vivo.zoomRatioFocallen50mmBokeh", characteristics.get(VendorKeyFactory.create("com.vivo.zoomRatioFocallen50mmBokeh", float.class)));
            // Only this vendor lookup catches IllegalArgumentException; a failure on the earlier
            // keys propagates to the caller after the entries already put.
            try {
                DefaultHelper.init();
                composition.putMetadata("vivo.feedback.SensorCropRegion", characteristics.get(VendorKeyFactory.create("vivo.feedback.SensorCropRegion", Rect.class)));
            } catch (IllegalArgumentException e) {
                Log.d(TAG, "SensorCropRegion not supported");
            }
        }
    }
}

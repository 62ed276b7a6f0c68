/*
 * Maps each detector kind to its implementation, barcode scanning to BarcodeDetectApi and face
 * detection to OpencvTrackingOverlay, passing the context through to each new instance.
 */
package com.gardario.android.anywhere.vision;

import android.content.Context;

import com.android.vcamera.internal.BaseDetectorApiFactory;
import com.android.vcamera.internal.SettingsHelper;

public class DetectorApiFactory extends BaseDetectorApiFactory {
  
  @Override
  public SettingsHelper createBarcodeDetectApi(Context context) {
    return new BarcodeDetectApi(context);
  }
  
  @Override
  public SettingsHelper createFaceDetectApi(Context context) {
    return new OpencvTrackingOverlay(context);
  }
}

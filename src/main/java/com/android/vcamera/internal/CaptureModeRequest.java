/*
 * Configures a capture request from the camera characteristics: configureRequest writes
 * refocusCameraFacing as 0 when the lens facing value is 1 and as 1 for any other value, then
 * always writes 0 to supermoonLocation.
 */
package com.android.vcamera.internal;

public final class CaptureModeRequest extends RequestTemplate {
   public final CameraCharacteristicsInfo captureMode;

   public CaptureModeRequest(RequestTemplate configuration, CameraCharacteristicsInfo characteristics) {
      super(configuration);
      this.captureMode = characteristics;
   }

   @Override
   public final void configureRequest(RequestBuilder builder) {
      int lensFacing = this.captureMode.getLensFacing();
      Integer zero = 0;
      if (lensFacing == 1) {
         builder.set(CameraRequestKeys.refocusCameraFacing, zero);
      } else {
         builder.set(CameraRequestKeys.refocusCameraFacing, 1);
      }

      builder.set(CameraRequestKeys.supermoonLocation, zero);
   }
}

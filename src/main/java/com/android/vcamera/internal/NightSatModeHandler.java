/*
 * Night capture settings node that records the preview-navigation capture command and uses it when
 * choosing output surfaces. Frame timestamps and frame starts both go to the host's sessionCapture
 * through onDelay, with false and true respectively, and a frame start also resets it.
 * addDefaultSurfaces removes all of the params' surfaces, then adds back only the current physical
 * camera's outputs. On the Samsung solution with the flag set, it also adds the preview-navigation
 * and preview surfaces.
 */
package com.android.vcamera.internal;

import com.android.vcamera.util.Utils;

import java.util.List;

public final class NightSatModeHandler extends SamsungSettingsNode {
   public final NightSatCaptureMode cameraHost;
   public Boolean captureWithPreviewNavigation = Boolean.FALSE;

   public NightSatModeHandler(
         NightSatCaptureMode cameraHost,
         VModeInfo modeConfig,
         FieldSupplier settings,
         CameraCommandExecutor zoomState,
         AfScanController listener
   ) {
      super(cameraHost, modeConfig, settings, zoomState, listener);
      this.cameraHost = cameraHost;
   }

   @Override
   public final void onFrameTimestamp(long timeStamp) {
      cameraHost.sessionCapture.onDelay(timeStamp, false);
   }

   @Override
   public final void setCaptureCommand(PipPreviewConfig param, Object value) {
      super.setCaptureCommand(param, value);
      if (param.name.equals("vcamsdk.capture.with.preview.navigation")) {
         // The value must be a non-null Boolean, since addDefaultSurfaces unboxes this field in
         // its condition.
         captureWithPreviewNavigation = (Boolean) value;
      }

      VCameraLog.logDebug("NightSatMode", " set capture command: " + param.name + " value: " + value);
   }

   @Override
   public final void addDefaultSurfaces(RequestTemplate request) {
      // Every known surface is removed first, so the request ends up holding only the targets
      // added below.
      request.removeTargets(params.getAllSurfaces());

      // 添加物理摄像头输出
      String physicalId = BaseSatZoomController.normalizeCameraName(cameraHost.sessionCapture.getName());
      VCameraLog.logDebug("NightSatMode", "applyTargets physicalId: " + physicalId);
      List targets = params.getSurfacesForPhysicalId(physicalId);
      // Physical camera targets go straight into outputSurfaces, while the two preview surfaces
      // below go through addSurface.
      request.outputSurfaces.addAll(targets);

      // 三星方案且开启了预览导航时，添加预览导航输出和预览输出
      VCameraLog.logDebug("NightSatMode", " captureWithPreviewNavigation: " + captureWithPreviewNavigation);
      if(Utils.isSamsungSolution() && captureWithPreviewNavigation) {

         request.addSurface(cameraHost.configure.getPreviewNavigationSurface());
         request.addSurface(cameraHost.configure.getPreviewSurface());
      }
   }

   @Override
   public final void onFrameStart(long requestId) {
      cameraHost.sessionCapture.onDelay(requestId, true);
      cameraHost.sessionCapture.reset();
   }
}

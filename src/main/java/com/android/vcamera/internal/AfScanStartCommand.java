/*
 * Runs a touch autofocus scan. It notifies the callback, finds the autofocus controller behind the
 * template's surface listener, marks that controller as waiting and sets the global AF mode to
 * auto. It then sends two preview captures, the first with AF trigger idle and the second with
 * trigger start. The idle capture goes first so that the start trigger arrives as a fresh change.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;

import java.util.Arrays;

public final class AfScanStartCommand implements Runnable {

  public AutoFocusTriggerHandler afController;
  public final CameraSessionHost cameraSession;
  public final RequestTemplate requestBuilder;
  public final ScanCallback scanCallback;

  public AfScanStartCommand(CameraSessionHost cameraSession, RequestTemplate requestBuilder,
      ScanCallback scanCallback) {
    this.cameraSession = cameraSession;
    this.requestBuilder = requestBuilder;
    this.scanCallback = scanCallback;
  }

  @Override
  public void run() {
    VCameraLog.logDebug("AFScanStartCommand", "AFScanStartCommand E");

    if (null != scanCallback) {
      scanCallback.onTouchAfScanStart();
    }
    //获取AfController
    afController = ((SurfaceListenerDelegate) Arrays.stream(
        requestBuilder.listeners.toArray(new PlaybackEventListener[0]))
        .filter(l -> l instanceof SurfaceListenerDelegate)
        .findAny().get()).delegate;
    afController.listener = scanCallback;
    // The waiting flag is set under the controller's own lock before any trigger is sent, so it is
    // already true when the start capture goes out.
    synchronized (afController) {
      afController.waiting = true;
    }
    // Removing the key before setting it replaces any AF mode set earlier. Both preview requests
    // built below then carry AUTO.
    requestBuilder.removeGlobalParameter2(CaptureRequest.CONTROL_AF_MODE);
    requestBuilder.setGlobalParameter2(CaptureRequest.CONTROL_AF_MODE,
        CaptureRequest.CONTROL_AF_MODE_AUTO);

    RequestBuilder idleSpec = requestBuilder.buildRequest(StreamType2.PREVIEW);
    idleSpec.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
    // The two capture results are only logged. A failed idle capture does not stop the start
    // capture.
    int ret1 = cameraSession.capture(idleSpec.build());
    RequestBuilder startSpec = requestBuilder.buildRequest(StreamType2.PREVIEW);
    startSpec.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
    CaptureConfig startRequest = startSpec.build();
    int ret2 = cameraSession.capture(startRequest);
    VCameraLog.logDebug("AFScanStartCommand", "Start AF: " + startRequest);
    VCameraLog.logInfo("AFScanStartCommand",
        "run auto focus doing, focus idle result = " + ret1 + ", start focus result = " + ret2);
  }
}

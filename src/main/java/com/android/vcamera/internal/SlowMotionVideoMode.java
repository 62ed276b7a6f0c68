/*
 * Runs a slow-motion video mode on a camera2 device, using vendor session keys. configureSurfaces
 * builds the session parameters: the AE target FPS range and the device's advertised slow-motion
 * modes pick a spec, which is written as a V2 or V1 mode key. It then creates the session with a
 * type chosen by SmvrHelper.supported. initControllers gives the first record surface to
 * recordingHelper, which starts when the session is created and stops on record stop.
 * wrapForPreview keeps a copy of the preview request, which onRecordStop uses to restore the FPS
 * range when SmvrHelper.supported is false.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Arrays;

public final class SlowMotionVideoMode extends AbstractVideoMode {

  /**
   * Holds the range found by the last buildSessionParameters. If none was found it keeps its
   * previous value, which is null at first.
   */
  public Range fpsRange;
  /**
   * Set by wrapForPreview. onRecordStop writes to it only when SmvrHelper.supported is false, so
   * wrapForPreview must have run first in that case.
   */
  public RequestTemplate captureBuilder;
  public final VideoRecordController recordingHelper;

  public SlowMotionVideoMode(CameraSession2 controlApi, VModeInfo modeInfo, RequestTag tag, Handler handler) {
    super(controlApi, modeInfo, tag, handler);
    // recordingHelper uses the base class executor; it is set up only later, in initControllers.
    recordingHelper = new VideoRecordController(this.executor);
  }

  @Override
  public final CaptureRequestData buildSessionParameters() {
    Range fpsRange = null;
    // The range defaults to 30..30 fps when no AE target range entry exists; if several entries
    // match, the last one wins.
    int fpsLower = 30;
    int fpsUpper = 30;
    for (KeyValue c : configure.getSessionParameter()) {
      if (c.key.getName().equals(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE.getName())) {
        fpsRange = (Range) c.value;
        this.fpsRange = (Range) c.value;
        fpsLower = (Integer) fpsRange.getLower();
        fpsUpper = (Integer) ((Range) c.value).getUpper();
        VCameraLog.logDebug("SlowMotionVideoModeMTK", "configSessionParameters CONTROL_AE_TARGET_FPS_RANGE:" + c.value);
      }
    }
    // For a configured entry of 30..120, the spec is requested for 30..120; with no entry it is
    // requested for 30..30.
    Range<Integer> previewRange = new Range(fpsLower, fpsUpper);
    VCameraLog.logDebug("SlowMotionVideoModeMTK", " configSlowMotionSpec previewRange: " + previewRange);
    SlowMotionSpec slowMotionSpec = configSlowMotionSpec(previewRange);
        VCameraLog.logDebug("SlowMotionVideoModeMTK", "configSessionParameters" + " slowMotionSpec" + ':' + slowMotionSpec);
        if (slowMotionSpec != null) {
            // The V2 key carries min fps, max fps and batch size; the V1 key carries only max fps
            // and batch size.
            if (slowMotionSpec.version == 2) {
                configure.setSessionParameter(CameraRequestKeys.smvrV2Mode, 
                    new int[]{slowMotionSpec.metaData.fpsMin, slowMotionSpec.metaData.fpsMax, 
                    slowMotionSpec.metaData.cusP2BatchSize});
            } else {
                configure.setSessionParameter(CameraRequestKeys.smvrMode,
                    new int[]{slowMotionSpec.metaData.fpsMax, slowMotionSpec.metaData.cusP2BatchSize});
            }
        } else {
            // With no spec, no slow-motion mode key is set, but hfpsMode and the base parameters
            // below are still applied.
            VCameraLog.logError("SlowMotionVideoModeMTK", "configSessionParameters" + ": " + "slowMotionSpec is null");
        }

    // Set to 0 on every call, whatever spec was chosen.
    this.configure.setSessionParameter(CameraRequestKeys.hfpsMode, 0);

    return super.buildSessionParameters();
  }


  // Tries the V2 slow motion modes first and falls back to the V1 modes when they are missing or fail.
  private SlowMotionSpec configSlowMotionSpec(Range previewRange) {
    StreamConfigurationMap multiMap = characteristicsHolder.characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
    // tag records which path produced the spec: 0 for none yet, 2 for the V2 modes, 1 for the V1
    // modes.
    int tag = 0;
    SlowMotionSpec slowMotionSpec = null;
    try {
        int[] smvrModeV2 = (int[]) this.characteristicsHolder.characteristics.get(CameraKeys.availableSmvrV2Modes);
        if (smvrModeV2 != null) {
            VCameraLog.logDebug("SlowMotionVideoModeMTK", " configSlowMotionSpec" + " smvrModeV2: " + Arrays.toString(smvrModeV2));
            // getHighSpeedVideoFpsRangesFor throws IllegalArgumentException for a size that is not
            // a high-speed video size. Here that exception is caught, tag stays 0 and
            // slowMotionSpec stays null, so the V1 path runs.
            SmvrHelper.configure(this.characteristicsHolder.cameraId, smvrModeV2, multiMap.getHighSpeedVideoFpsRangesFor(this.configure.getPreviewSize()), 2);
            slowMotionSpec = SmvrHelper.createSpec(this.characteristicsHolder.cameraId, this.configure.getPreviewSize().getHeight(), previewRange);
            tag = 2;
        }
    }  catch (Exception e) {
        Log.e("SlowMotionVideoModeMTK", "configSlowMotionSpec" + " error " + e.getMessage());
    }
    // Reached when the V2 modes are absent or the V2 block threw; a null V1 list ends the method
    // with no spec.
    if (tag == 0) {
        int[] smvrModes = (int[])this.characteristicsHolder.characteristics.get(CameraKeys.availableSmvrModes);
        if (smvrModes == null) {
            VCameraLog.logError("SlowMotionVideoModeMTK", "configSlowMotionSpec" + ": smvrModes is null");
            return null;
        }
        VCameraLog.logDebug("SlowMotionVideoModeMTK", " configSlowMotionSpec" + " smvrMode: " + Arrays.toString(smvrModes));
        tag = 1;
        // Unlike the V2 path, exceptions here are not caught and propagate to
        // buildSessionParameters.
        SmvrHelper.configure(this.characteristicsHolder.cameraId, smvrModes, multiMap.getHighSpeedVideoFpsRangesFor(this.configure.getPreviewSize()), tag);
        slowMotionSpec = SmvrHelper.createSpec(this.characteristicsHolder.cameraId, this.configure.getPreviewSize().getHeight(), previewRange);
    }

    return slowMotionSpec;
  }

  @Override
  public final void releaseResources() {
    super.releaseResources();
  }

  @Override
  public final void onSessionCreated() {
    VCameraLog.logDebug("SlowMotionVideoModeMTK", "startRecording");
    this.recordingHelper.startRecording();
  }

  @Override
  public final void onRecordStop() {
    VCameraLog.logDebug("SlowMotionVideoModeMTK", "stopRecording do nothing");
    // When SmvrHelper.supported is false, the saved FPS range is written back to the copied
    // preview request before recording stops.
    if (!SmvrHelper.supported) {
      this.captureBuilder.setGlobalParameter2(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, this.fpsRange);
    }

    this.recordingHelper.stopRecording();
  }

  @Override
  public final void initControllers(CameraSessionHost session,
                                 RequestTemplate previewBuilder,
                                 RequestTemplate captureRequest,
                                 RequestTemplate resumeRequest) {

    super.initControllers(session, previewBuilder, captureRequest, resumeRequest);
    Surface recordSurface = null;
    // Only the first record surface is used; with none, setup receives null.
    if (configure.getRecordSurface() != null && configure.getRecordSurface().size() > 0) {
      recordSurface = (Surface) configure.getRecordSurface().get(0);
    }
    recordingHelper.setup(session, captureRequest, recordSurface);
  }


  @Override
  public final void customizeBaseRequest(RequestTemplate request) {
    // currentModeEx is fixed at 0 as a long on every request built from the base template.
    request.setParameter(CameraRequestKeys.currentModeEx, Suppliers.ofConstant((long) 0));
  }

  @Override
  public final void setCameraDevice(CameraSessionHost session) {
    if (configure.getRecordSurface() != null) {
      // Releases the first record surface before handing the session to the base class. The list
      // must be non-empty whenever it is non-null, since get(0) is called directly.
      session.releaseSurface((Surface) configure.getRecordSurface().get(0));
    }
    super.setCameraDevice(session);
  }

  @Override
  public final RequestTemplate wrapForPreview(RequestTemplate previewBuilder) {
    captureBuilder = new RequestTemplate(previewBuilder);
    if (!SmvrHelper.supported) {
      // Capture intent 3 is camera2's CONTROL_CAPTURE_INTENT_VIDEO_RECORD; only the copy gets it,
      // not previewBuilder.
      captureBuilder.setParameter(CaptureRequest.CONTROL_CAPTURE_INTENT, Suppliers.ofConstant(3));
    }
    return captureBuilder;
  }


  @Override
  public final void configureSurfaces(ArrayList surfaceList, Size size, VCameraModeListener callback) {
    VCameraLog.logDebug("SlowMotionVideoModeMTK", "startSession E");
    // Builds the parameters first, so SmvrHelper.configure has already run when supported is read
    // below.
    CaptureRequestData data = buildSessionParameters();
    VCameraLog.logDebug("SlowMotionVideoModeMTK", "isSupportSMVR:" + SmvrHelper.supported);
    // A supported device gets session type 0 and an unsupported one gets type 1.
    int sessionType = !SmvrHelper.supported ? 1 : 0;
    deviceManager.createCaptureSessionWithMode(sessionType, callback, data, surfaceList);
    VCameraLog.logDebug("SlowMotionVideoModeMTK", "startSession X");
  }
}

/*
 * Video recording mode built on AbstractVideoMode. It adds a VideoRecordController for the record
 * surface, session parameters and stream-usage tables for high frame rates and special scenes, and
 * request templates that carry the preview, record and reader surfaces. configureSurfaces starts a
 * session: at an upper fps of 120 or more it sets stream usage and builds session parameters. It
 * then asks deviceManager for a Vif capture session when Utils.isMTKSolution() is true, or a
 * constrained high-speed session otherwise; lower rates go to the base class. Recording starts
 * once the session is created and stops in onRecordStop.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import com.android.vcamera.mode.manager.ModeConfigure;
import com.android.vcamera.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

public final class VideoModeController extends AbstractVideoMode {
   public final VideoRecordController recordingController;
   /**
    * The record surface last taken in customizeSecondaryRequest; it keeps its value across calls.
    */
   public Surface recordSurface;

   @Override
   public final CaptureRequestData buildSessionParameters() {
      // The slow-motion setup runs only when Utils.isMTKSolution() is true and the upper fps is at
      // least 120; any other case goes straight to the base parameters.
      if (Utils.isMTKSolution() && this.configure.getFps() != null && ((Integer)this.configure.getFps().getUpper()).intValue() >= 120) {
         // The preview range stays 30 to 30 unless a CONTROL_AE_TARGET_FPS_RANGE session parameter
         // exists; if several exist, the last one wins.
         int maxFps = 30;
         int minFps = 30;
         for (KeyValue parameter : this.configure.getSessionParameter()) {
            if (parameter.key.getName().equals(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE.getName())) {
               minFps = (Integer)((Range)parameter.value).getLower();
               maxFps = (Integer)((Range)parameter.value).getUpper();
               VCameraLog.logDebug("VideoMode", "configSessionParameters CONTROL_AE_TARGET_FPS_RANGE:" + parameter.value);
            }
         }

         Range<Integer> previewRange = new Range<>(minFps, maxFps);
         VCameraLog.logDebug("VideoMode", " configSlowMotionSpec previewRange: " + previewRange);
         StreamConfigurationMap configurationMap = (StreamConfigurationMap)this.characteristicsHolder.characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
         // The V2 mode list is tried first; the older list is read only when the V2 key is absent.
         int[] smvrModesV2 = (int[])this.characteristicsHolder.characteristics.get(CameraKeys.availableSmvrV2Modes);
         SlowMotionSpec slowMotionSpec;
         if (smvrModesV2 != null) {
            VCameraLog.logDebug("VideoMode", " configSlowMotionSpec smvrModeV2: " + Arrays.toString(smvrModesV2));
            Size previewSize = this.configure.getPreviewSize();
            // these preview sizes are looked up with the 1080p high speed ranges
            if (previewSize.getHeight() == 800 && previewSize.getWidth() == 1920
                  || previewSize.getHeight() == 2160 && previewSize.getWidth() == 3840) {
               // Only the local lookup size changes; configure keeps its own preview size.
               previewSize = new Size(1920, 1080);
            }

            // The last argument is 2 in this V2 branch and 1 in the older branch below.
            SmvrHelper.configure(this.characteristicsHolder.cameraId, smvrModesV2, configurationMap.getHighSpeedVideoFpsRangesFor(previewSize), 2);
            // The spec is found by camera id, the preview height and the preview range; e.g. a
            // 3840x2160 preview is looked up with height 1080.
            slowMotionSpec = SmvrHelper.createSpec(this.characteristicsHolder.cameraId, previewSize.getHeight(), previewRange);
         } else {
            int[] smvrModes = (int[])this.characteristicsHolder.characteristics.get(CameraKeys.availableSmvrModes);
            // When neither mode list is present, no spec is built, and only the hfpsMode entry is
            // written further down.
            if (smvrModes == null) {
               VCameraLog.logError("VideoMode", "configSlowMotionSpec: smvrModes is null");
               slowMotionSpec = null;
            } else {
               VCameraLog.logDebug("VideoMode", " configSlowMotionSpec smvrMode: " + Arrays.toString(smvrModes));
               SmvrHelper.configure(this.characteristicsHolder.cameraId, smvrModes, configurationMap.getHighSpeedVideoFpsRangesFor(this.configure.getPreviewSize()), 1);
               slowMotionSpec = SmvrHelper.createSpec(this.characteristicsHolder.cameraId, this.configure.getPreviewSize().getHeight(), previewRange);
            }
         }

         VCameraLog.logDebug("VideoMode", "configSessionParameters slowMotionSpec:" + slowMotionSpec);
         if (slowMotionSpec != null) {
            // A version 2 spec writes three values (min fps, max fps, batch size) to the V2 key;
            // any other version writes max fps and batch size to the older key.
            if (slowMotionSpec.version == 2) {
               ModeConfigure configure = this.configure;
               SlowMotionParams params = slowMotionSpec.metaData;
               int[] values = new int[]{params.fpsMin, params.fpsMax, params.cusP2BatchSize};
               configure.setSessionParameter(CameraRequestKeys.smvrV2Mode, values);
            } else {
               ModeConfigure configure = this.configure;
               SlowMotionParams params = slowMotionSpec.metaData;
               int[] values = new int[]{params.fpsMax, params.cusP2BatchSize};
               configure.setSessionParameter(CameraRequestKeys.smvrMode, values);
            }
         } else {
            VCameraLog.logError("VideoMode", "configSessionParameters: slowMotionSpec is null");
         }

         // hfpsMode is set to 0 whenever this branch runs, even when no spec was found.
         this.configure.setSessionParameter(CameraRequestKeys.hfpsMode, 0);
      }

      // The slow-motion entries are already in configure when the base method runs.
      return super.buildSessionParameters();
   }

   @Override
   public final void setSessionStreamUsage(int outputCount, int extraCount) {
      // Scans the session parameters for the multiSportStagger and awbProModeGainValue keys; a
      // missing key leaves its value at 0, and a later duplicate replaces an earlier one.
      Iterator<KeyValue> iterator = this.configure.getSessionParameter().iterator();
      int videoPortrait = 0;
      int icScene = 0;

      while (iterator.hasNext()) {
         KeyValue parameter = iterator.next();
         if (parameter.key.getName().equals(CameraRequestKeys.multiSportStagger.getName())) {
            videoPortrait = (Integer)parameter.value;
         }

         if (parameter.key.getName().equals(CameraRequestKeys.awbProModeGainValue.getName())) {
            icScene = (Integer)parameter.value;
         }
      }

      VCameraLog.logDebug("VideoMode", "videoPortrait = " + videoPortrait + " , icScene = " + icScene);
      // Both values must be non-zero to use this table; otherwise the movie-portrait algorithm
      // version decides.
      if (videoPortrait != 0 && icScene != 0) {
         int total = outputCount + extraCount;
         // Slot 0 holds the stream total and slot 1 the first usage code, then one code per
         // further stream; e.g. outputCount 3 and extraCount 0 gives [3, 1, 12, 6].
         Integer[] streamsUsage = new Integer[total + 1];
         Arrays.fill(streamsUsage, 0);
         streamsUsage[0] = total;
         streamsUsage[1] = 1;
         // Case n writes up to index n, which fits because the array has outputCount + extraCount
         // + 1 slots; other counts leave every slot after index 1 at 0.
         switch(outputCount) {
         case 2:
            streamsUsage[2] = 12;
            break;
         case 3:
            streamsUsage[2] = 12;
            streamsUsage[3] = 6;
            break;
         case 4:
            streamsUsage[2] = 12;
            streamsUsage[3] = 9;
            streamsUsage[4] = 10;
            break;
         case 5:
            streamsUsage[2] = 12;
            streamsUsage[3] = 9;
            streamsUsage[4] = 10;
            streamsUsage[5] = 6;
         }

         this.configure.setSessionParameter(CameraRequestKeys.streamsUsage, streamsUsage);
      } else {
         String algoVersion;
         // Only the MovieEffect mode looks up an algorithm version; other modes skip the lookup
         // and end in the base stream usage.
         if ("MovieEffect".equals(this.cameraInfo.modeName)) {
            AlgoCharacteristics.getInstance();
            HashMap versions = AlgoCharacteristics.algoVersions;
            // The version is cached in AlgoCharacteristics.algoVersions under movieportrait and
            // fetched from AlgoServiceManager on a miss; a stored null reads back as a miss, so an
            // unavailable algorithm is looked up again on each call.
            if (versions.get("movieportrait") == null) {
               AlgoServiceManager provider = AlgoServiceManager.getInstance();
               if (provider.isAlgoUnavailable()) {
                  algoVersion = null;
               } else {
                  algoVersion = provider.algoInterface.getSessionId();
               }

               versions.put("movieportrait", algoVersion);
               VCameraLog.logDebug("VAlgorithmManager", "algoName: movieportrait ,algoVersion: " + algoVersion);
            } else {
               algoVersion = (String)versions.get("movieportrait");
            }
         } else {
            algoVersion = "";
         }

         // Version 3.0 writes a fixed table to indexes 0 through 6, so it needs outputCount +
         // extraCount of at least 6; e.g. a total of 6 gives [6, 1, 14, 12, 10, 15, 9].
         if ("3.0".equals(algoVersion)) {
            int total = outputCount + extraCount;
            Integer[] streamsUsage = new Integer[total + 1];
            Arrays.fill(streamsUsage, 0);
            streamsUsage[0] = total;
            streamsUsage[1] = 1;
            streamsUsage[2] = 14;
            streamsUsage[3] = 12;
            streamsUsage[4] = 10;
            streamsUsage[5] = 15;
            streamsUsage[6] = 9;
            this.configure.setSessionParameter(CameraRequestKeys.streamsUsage, streamsUsage);
         } else {
            super.setSessionStreamUsage(outputCount, extraCount);
         }
      }
   }

   @Override
   public final void initControllers(CameraSessionHost config, RequestTemplate previewTemplate, RequestTemplate recordTemplate, RequestTemplate snapshotTemplate) {
      super.initControllers(config, previewTemplate, recordTemplate, snapshotTemplate);
      // After the base controllers exist, the record controller is set up with the record template
      // and the first record surface, but only when configure has a record surface list.
      if (this.configure.getRecordSurface() != null) {
         VideoRecordController controller = this.recordingController;
         Surface surface = (Surface)this.configure.getRecordSurface().get(0);
         controller.setup(config, recordTemplate, surface);
      }

   }

   @Override
   public final void submitStillCapture(CameraSessionHost config, RequestTemplate previewTemplate, RequestTemplate recordTemplate, RequestTemplate snapshotTemplate) {
      // Binds the preview and record builders to the camera settings, then gives the capture
      // controller only the snapshot template, tagged as a video snapshot stream.
      this.cameraSettings.bindBuilders(config, previewTemplate, recordTemplate);
      this.captureController.bindOutputs(config, null, snapshotTemplate, null, StreamType2.VIDEO_SNAPSHOT);
   }

   @Override
   public final void setCameraDevice(CameraSessionHost config) {
      VCameraLog.logDebug("VideoMode", "onConfigureTemplate needMemoryPrepare = " + this.configure.needMemoryPrepare());
      // When memory preparation is needed, the first record surface is released from the session
      // host before the base class sets up the device.
      if (this.configure.getRecordSurface() != null && this.configure.needMemoryPrepare()) {
         config.releaseSurface((Surface)this.configure.getRecordSurface().get(0));
      }

      super.setCameraDevice(config);
   }

   @Override
   public final void onRecordStart() {
      // Record start only prepares videoController; recording itself begins in onSessionCreated.
      this.videoController.prepare();
   }

   @Override
   public final void onSessionCreated() {
      VCameraLog.logDebug("VideoMode", "startRecording");
      this.recordingController.startRecording();
   }

   @Override
   public final void onRecordStop() {
      VCameraLog.logDebug("VideoMode", "stopRecording do nothing");
      this.recordingController.stopRecording();
   }

   @Override
   public final void customizeSecondaryRequest(RequestTemplate template) {
      // recordSurface is refreshed only from a non-empty list; otherwise the value from an earlier
      // call, or null, is added below.
      if (this.configure.getRecordSurface() != null && this.configure.getRecordSurface().size() > 0) {
         this.recordSurface = (Surface)this.configure.getRecordSurface().get(0);
      }

      List<Surface> previewSurfaces = this.configure.getPreviewSurfaces();
      if (previewSurfaces != null) {
         template.surfaces.addAll(previewSurfaces);
      }

      template.addSurface(this.recordSurface);
   }

   @Override
   public final void attachPreviewOutputs(RequestTemplate template) {
      List<Surface> previewSurfaces = this.configure.getPreviewSurfaces();
      if (previewSurfaces != null) {
         template.surfaces.addAll(previewSurfaces);
      }

      // Each call adds a new CaptureMetadataListener3 bound to this mode, and the reader surface
      // is added only when post data is needed, the same condition that sets up the reader in
      // configureSurfaces.
      CaptureMetadataListener3 listener = new CaptureMetadataListener3(this);
      template.listeners.add(listener);
      if (this.configure.isNeedPostData()) {
         template.addSurface(this.readerSurface);
      }

      BaseCameraMode.attachCallback(template);
   }

   @Override
   public final RequestTemplate wrapForRepeating(RequestTemplate template) {
      return new CaptureIntentRequestBuilder3(template);
   }

   @Override
   public final RequestTemplate wrapForPreview(RequestTemplate template) {
      // Preview requests get a plain RequestTemplate copy, while repeating requests are wrapped in
      // CaptureIntentRequestBuilder3.
      return new RequestTemplate(template);
   }

   @Override
   public final ProcessorChain buildProcessorChain() {
      ProcessorChain chain = super.buildProcessorChain();
      // Adds to the base chain a step that wraps a RequestTemplate in an
      // AdvanceModeRequestTemplate.
      chain.add((Function<RequestTemplate, AdvanceModeRequestTemplate>) AdvanceModeRequestTemplate::new);
      return chain;
   }

   public VideoModeController(CameraSession2 context, VModeInfo config, RequestTag tag, Handler handler) {
      super(context, config, tag, handler);
      // The record controller runs on the executor inherited from the base mode.
      this.recordingController = new VideoRecordController(this.executor);
   }

   @Override
   public final int getEisFlags() {
      // Only an upper fps of exactly 120 is special: 0 when Utils.isMTKSolution() is true and 1
      // otherwise; e.g. 240 fps returns the base flags.
      if (this.configure.getFps() != null && ((Integer)this.configure.getFps().getUpper()).intValue() == 120) {
         return Utils.isMTKSolution() ? 0 : 1;
      } else {
         return super.getEisFlags();
      }
   }

   @Override
   public final void configureSurfaces(ArrayList outputs, Size size, VCameraModeListener callback) {
      VCameraLog.logDebug("VideoMode", "startSession isNeedPostData:" + this.configure.isNeedPostData());
      // setupImageReader receives outputs before outputs.size() is read for the stream usage
      // below.
      if (this.configure.isNeedPostData()) {
         this.setupImageReader(outputs);
      }

      Range<Integer> fps = this.configure.getFps();
      if (fps != null && fps.getUpper().intValue() >= 120) {
         if (Utils.isMTKSolution()) {
            // Stream usage is set first so that its entry is already in configure when
            // buildSessionParameters runs.
            this.setSessionStreamUsage(outputs.size(), 0);
            CaptureSession sessionSpec = new CaptureSession(null, outputs, callback, this.buildSessionParameters(), 0);
            // The Vif session spec also carries the preview-reference flag from configure.
            sessionSpec.supportPreviewReference = this.configure.isSupportPreviewReference();
            this.deviceManager.createVifCaptureSession(sessionSpec);
         } else {
            this.setSessionStreamUsage(outputs.size(), 0);
            this.deviceManager.createConstrainedCaptureSession(1, callback, this.buildSessionParameters(), outputs);
         }

         // This error-level log is written on both high-speed paths.
         VCameraLog.logError("VideoMode", "VADetect create high speed session");
      } else {
         super.configureSurfaces(outputs, size, callback);
      }

      VCameraLog.logDebug("VideoMode", "startSession e");
   }
}

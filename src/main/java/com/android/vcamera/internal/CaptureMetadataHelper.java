/*
 * Copies camera metadata into CaptureResultComposition objects that travel with frames handed to
 * an algorithm service. The list-based fill methods run one CaptureResultCollector per frame. The
 * first frame gets a MetadataTransferConfig, middle frames get a MetadataTransferHandler and the
 * last frame gets a MetadataTransferCallback. Every collector appends into the same caller's
 * image, hardware-buffer and composition lists, while the single-frame instance method uses a
 * CaptureResultProcessor instead. After the collectors, only the first frame's composition
 * receives camera characteristics, request metadata and, in the extended paths, frame scores.
 * Score handling either keeps a base-frame index already present or picks the highest-scoring
 * frame as the base.
 */
package com.android.vcamera.internal;

import android.graphics.Rect;
import android.hardware.HardwareBuffer;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureResult;
import android.media.Image;
import android.util.Size;

import com.android.vcamera.util.Utils;
import com.vivo.vivo3rdalgoservice.CaptureResultComposition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds static helpers plus one final instance method, which is the only member that needs a
 * concrete subclass instance.
 */
public abstract class CaptureMetadataHelper {
    
    /**
     * Fixed to true, so the guarded AssertionError branches are never taken.
     */
    private static final boolean assertionsOff = true;
    
    /**
     * Eight keys, seven of which also appear by name in commonKeys.
     */
    public static final CaptureResult.Key[] feedbackKeys;
    /**
     * Eighteen keys, each pairing a metadata name with the class its value is read as; the names
     * overlap both other arrays.
     */
    public static final CaptureResult.Key[] commonKeys;
    /**
     * Six keys; all but the first two also appear by name in commonKeys.
     */
    public static final CaptureResult.Key[] controlKeys;
    
    static {
        controlKeys = new CaptureResult.Key[]{
            CaptureKeyFactory.createKey("vivo.control.currentModeEx", Long.class),
            CaptureKeyFactory.createKey("vivo.control.reqID", Integer.class),
            CaptureKeyFactory.createKey("vivo.control.Vivo3rdAlgoAECFrameControl", float[].class),
            CaptureKeyFactory.createKey("vivo.control.max_sensor_gain", Float.class),
            CaptureKeyFactory.createKey("vivo.control.hdr_gain", Float.class),
            CaptureKeyFactory.createKey("vivo.control.hdr_shutter", Float.class)
        };
        feedbackKeys = new CaptureResult.Key[]{
            CaptureKeyFactory.createKey("vivo.feedback.AWBFrameControlCCT", Integer.class),
            CaptureKeyFactory.createKey("vivo.feedback.ISPDigitalGain", Float.class),
            CaptureKeyFactory.createKey("vivo.control.sensor_gain", Float.class),
            CaptureKeyFactory.createKey("vivo.control.superNsMergeNum", Integer.class),
            CaptureKeyFactory.createKey("vivo.camera.superns.exposureinfo", float[].class),
            CaptureKeyFactory.createKey("vivo.feedback.AWBFrameControlRGain", Float.class),
            CaptureKeyFactory.createKey("vivo.feedback.AWBFrameControlGGain", Float.class),
            CaptureKeyFactory.createKey("vivo.feedback.AWBFrameControlBGain", Float.class)
        };
        commonKeys = new CaptureResult.Key[]{
            CaptureKeyFactory.createKey("vivo.control.hdr_gain", Float.class),
            CaptureKeyFactory.createKey("vivo.control.hdr_shutter", Float.class),
            CaptureKeyFactory.createKey("vivo.parameter.enableHwMFNR", Integer.class),
            CaptureKeyFactory.createKey("vivo.control.camera_id", Integer.class),
            CaptureKeyFactory.createKey("vivo.parameter.crop_region_sat", Rect.class),
            CaptureKeyFactory.createKey("vivo.feedback.satFaceRect", int[].class),
            CaptureKeyFactory.createKey("vivo.feedback.RealGain", Float.class),
            CaptureKeyFactory.createKey("vivo.feedback.AdrcGain", Float.class),
            CaptureKeyFactory.createKey("vivo.feedback.AWBFrameControlRGain", Float.class),
            CaptureKeyFactory.createKey("vivo.feedback.AWBFrameControlBGain", Float.class),
            CaptureKeyFactory.createKey("vivo.feedback.AWBFrameControlGGain", Float.class),
            CaptureKeyFactory.createKey("vivo.feedback.AWBFrameControlCCT", Integer.class),
            CaptureKeyFactory.createKey("vivo.feedback.ISPDigitalGain", Float.class),
            CaptureKeyFactory.createKey("vivo.control.localtime", String.class),
            CaptureKeyFactory.createKey("vivo.control.sensor_gain", Float.class),
            CaptureKeyFactory.createKey("vivo.camera.superns.exposureinfo", float[].class),
            CaptureKeyFactory.createKey("vivo.control.Vivo3rdAlgoAECFrameControl", float[].class),
            CaptureKeyFactory.createKey("vivo.control.max_sensor_gain", Float.class)
        };
    }
    
    /**
     * Writes per-request entries into the given composition. It also stores the temperature flag
     * into the config's callbackConfig.metadataMap itself, so that map still holds the entry after
     * the call. Every entry of that map is then copied into the composition under its key's name.
     */
    public static void putRequestMetadata(AlgoFrame request, AlgoExtendRequestConfig algoExtendRequestConfig, CaptureResultComposition captureResultComposition) {
        // The requestId entry carries the frame's timestamp.
        captureResultComposition.putMetadata("requestId", request.timestamp);
        captureResultComposition.putMetadata("imageFormat", request.getFrameInfo().getFormat());
        UpscaleMetadataWriter.addCustomMetadata(request.getCaptureResult(), algoExtendRequestConfig, captureResultComposition, request.getFrameInfo().getImage());
        // Without low latency the fast-display key is left absent rather than written as 0.
        if (algoExtendRequestConfig.lowLatencyEnabled) {
            captureResultComposition.putMetadata("vivo.control.isFastDisplayRequest", 1);
        }
        DefaultConfig defaultConfig = algoExtendRequestConfig.callbackConfig;
        NamedValue key = VendorResultKeys.temperatureKey;
        boolean temperatureEnabled = FeatureFlags.enabled;
        // Must come before the copy loop below, so the temperature entry, 1 or 0 by the feature
        // flag, is among the entries copied.
        defaultConfig.metadataMap.put(key, temperatureEnabled ? 1 : 0);
        Iterator it = defaultConfig.keyList.iterator();
        if (it.hasNext()) {
            it.next();
            throw new ClassCastException();
        }
        Iterator<Set> it2 = ((Collection<Set>) defaultConfig.keySetMap.values()).iterator();
        while (it2.hasNext()) {
            Iterator it3 = it2.next().iterator();
            if (it3.hasNext()) {
                it3.next();
                throw new ClassCastException();
            }
        }
        HashMap map = defaultConfig.metadataMap;
        VCameraLog.logDebug("CustomizedMetaInvoker", "metadataKeyObjectMap size:" + map.size());
        // Entries go in under the NamedValue's name, so two keys with equal names leave whichever
        // value the HashMap iterates last.
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            NamedValue key2 = (NamedValue) entry.getKey();
            String metadataName = key2.name;
            Object value = entry.getValue();
            VCameraLog.logDebug("CustomizedMetaInvoker", "metadataName:" + metadataName + " value:" + value);
            captureResultComposition.putMetadata(metadataName, value);
        }
    }
    
    /**
     * Adds the camera type and a fixed set of static characteristics to the composition. By
     * default the characteristics come from the frame's cameraFrame. For a SAT type they are
     * re-read through getCameraCharacteristics, and for a MoonFrame whose type contains Bokeh they
     * come from its primary frame's camera frame. When the cameraFrame's characteristics field is
     * null, only the camera type is written.
     */
    public static void putCharacteristicsMetadata(CaptureResultComposition captureResultComposition, AlgoFrame processingRequest) {
        String cameraType = processingRequest.cameraFrame.cameraType;
        if (!assertionsOff && cameraType == null) {
            throw new AssertionError();
        }
        if (cameraType != null) {
            // The type string is stored as bytes in the platform default charset.
            captureResultComposition.putMetadata(CameraKeys.cameraType.getName(), cameraType.getBytes());
        }
        
        CameraCharacteristics characteristics = processingRequest.cameraFrame.cameraCharacteristics;
        // The null test is on the cameraFrame field; the substitutions below can replace that
        // object with a different one before the reads.
        if (characteristics != null) {
            if ("SAT".equals(cameraType)) {
                CameraFrame cameraFrame = processingRequest.cameraFrame;
                characteristics = cameraFrame.getCameraCharacteristics();
            } else if ((processingRequest instanceof MoonFrame) && cameraType != null && cameraType.contains("Bokeh")) {
                CameraFrame cameraFrame2 = ((MoonFrame) processingRequest).primaryFrame.cameraFrame;
                characteristics = cameraFrame2.getCameraCharacteristics();
            }
            if (!assertionsOff && characteristics == null) {
                throw new AssertionError();
            }
            captureResultComposition.putMetadata(CameraCharacteristics.LENS_FACING.getName(), characteristics.get(CameraCharacteristics.LENS_FACING));
            captureResultComposition.putMetadata(CameraCharacteristics.SENSOR_INFO_COLOR_FILTER_ARRANGEMENT.getName(), characteristics.get(CameraCharacteristics.SENSOR_INFO_COLOR_FILTER_ARRANGEMENT));
            captureResultComposition.putMetadata(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE.getName(), characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE));
            captureResultComposition.putMetadata(CameraKeys.remosaicType.getName(), characteristics.get(CameraKeys.remosaicType));
            captureResultComposition.putMetadata(CameraKeys.imageSizes.getName(), characteristics.get(CameraKeys.imageSizes));
            // Reading this key can throw IllegalArgumentException. It is caught so the entries
            // above stay written and the method returns normally.
            try {
                captureResultComposition.putMetadata(CameraKeys.sensorCropRegion.getName(), characteristics.get(CameraKeys.sensorCropRegion));
            } catch (IllegalArgumentException unused) {
                VCameraLog.logDebug("VivoAlgoServiceBase", "SensorCropRegion not supported");
            }
        }
    }
    
    /**
     * Takes type, raw size and characteristics directly instead of from a frame. The raw size is
     * written only when characteristics are non-null too, as a two-element array: 4000x3000 gives
     * {4000, 3000}.
     */
    public static void putStaticMetadata(String cameraType, Size rawSize, CameraCharacteristics cameraCharacteristics, CaptureResultComposition captureResultComposition) {
        if (cameraType != null) {
            captureResultComposition.putMetadata(CameraKeys.cameraType.getName(), cameraType.getBytes());
        }
        if (cameraCharacteristics != null) {
            if (rawSize != null) {
                captureResultComposition.putMetadata("vivo.control.rawSize", new int[]{rawSize.getWidth(), rawSize.getHeight()});
            }
            captureResultComposition.putMetadata(CameraCharacteristics.SENSOR_INFO_COLOR_FILTER_ARRANGEMENT.getName(), cameraCharacteristics.get(CameraCharacteristics.SENSOR_INFO_COLOR_FILTER_ARRANGEMENT));
            captureResultComposition.putMetadata(CameraKeys.remosaicType.getName(), cameraCharacteristics.get(CameraKeys.remosaicType));
            // The sensor name is read as a byte array and turned into a String with the platform
            // default charset.
            captureResultComposition.putMetadata(CameraKeys.sensorName.getName(), new String((byte[]) cameraCharacteristics.get(CameraKeys.sensorName)));
            captureResultComposition.putMetadata(CameraCharacteristics.LENS_FACING.getName(), cameraCharacteristics.get(CameraCharacteristics.LENS_FACING));
        }
    }
    
    /**
     * Runs one collector per frame in order, and results land in the three lists. frames must be
     * non-empty, since get(0) runs unconditionally. With three frames, index 0 uses
     * MetadataTransferConfig, index 1 MetadataTransferHandler and index 2
     * MetadataTransferCallback. With one frame, only the first collector runs.
     */
    public static void fillCaptureResult(ArrayList<AlgoFrame> frames, AlgoExtendRequestConfig algoExtendRequestConfig, ArrayList images, ArrayList hardwareBuffers, ArrayList compositions) {
        CaptureResultCollector captureResultCollector = new CaptureResultCollector(images, hardwareBuffers, compositions);
        int size = frames.size();
        AlgoFrame processingRequest = frames.get(0);
        captureResultCollector.collectResult(new MetadataTransferConfig(), processingRequest);
        // Kept so the characteristics and request metadata below go into the first frame's
        // composition only.
        CaptureResultComposition captureResultComposition = captureResultCollector.resultComposition;
        for (int i = 1; i < size - 1; i++) {
            AlgoFrame request = frames.get(i);
            new CaptureResultCollector(images, hardwareBuffers, compositions).collectResult(new MetadataTransferHandler(), request);
        }
        if (size >= 2) {
            AlgoFrame lastRequest = frames.get(size - 1);
            new CaptureResultCollector(images, hardwareBuffers, compositions).collectResult(new MetadataTransferCallback(), lastRequest);
        }
        // Runs after every collector, and only on the first frame's composition.
        putCharacteristicsMetadata(captureResultComposition, processingRequest);
        putRequestMetadata(processingRequest, algoExtendRequestConfig, captureResultComposition);
    }
    
    /**
     * If a base-frame index is already present, an existing score array is kept or one is built
     * from scores, and the calc flag is set to 1. Otherwise, with non-null scores,
     * putBestFrameScores decides the entries.
     */
    public static void putBaseFrameScore(ArrayList<Double> scores, CaptureResultComposition captureResultComposition) {
        // Presence of the index, not its value, selects this branch, so an index of 0 still
        // counts.
        if (((Integer) captureResultComposition.getMetadata("algo.param.basic_frame_index")) != null) {
            double[] scoreArray = (double[]) captureResultComposition.getMetadata("vivo.control.image.score");
            if (scoreArray == null) {
                scoreArray = scores.stream().mapToDouble(d -> d).toArray();
                captureResultComposition.putMetadata("vivo.control.image.score", scoreArray);
            }
            captureResultComposition.putMetadata("vivo.control.image.score.calc", 1);
            return;
        }
        if (scores != null) {
            putBestFrameScores(scores, captureResultComposition);
        }
    }
    
    /**
     * Uses the same frame-to-collector layout as fillCaptureResult, with scores also handed to
     * every collector, and ends with putBaseFrameScore on the first composition. Two frames use
     * MetadataTransferConfig for index 0 and MetadataTransferCallback for index 1, with no handler
     * in between.
     */
    public static void fillCaptureResultExtended(List<AlgoFrame> list, AlgoExtendRequestConfig config, ArrayList images, ArrayList hardwareBuffers, ArrayList compositions, ArrayList<Double> scores) {
        CaptureResultCollector collector = new CaptureResultCollector(images, hardwareBuffers, compositions, scores);
        int size = list.size();
        AlgoFrame firstRequest = list.get(0);
        collector.collectResult(new MetadataTransferConfig(), firstRequest);
        CaptureResultComposition composition = collector.resultComposition;
        for (int i = 1; i < size - 1; i++) {
            AlgoFrame request = list.get(i);
            new CaptureResultCollector(images, hardwareBuffers, compositions, scores).collectResult(new MetadataTransferHandler(), request);
        }
        if (size > 1) {
            AlgoFrame lastRequest = list.get(size - 1);
            new CaptureResultCollector(images, hardwareBuffers, compositions, scores).collectResult(new MetadataTransferCallback(), lastRequest);
        }
        putCharacteristicsMetadata(composition, firstRequest);
        putRequestMetadata(firstRequest, config, composition);
        // Runs last, so it sees any base-frame index that the collectors or the earlier puts
        // already wrote.
        putBaseFrameScore(scores, composition);
    }
    
    /**
     * Hardware buffers are appended to hardwareBuffers after all collectors have run, so they follow
     * whatever the collectors added. A null array, a null image or a null buffer is skipped.
     */
    public static void fillCaptureResultWithImages(List<AlgoFrame> list, Image[] images, AlgoExtendRequestConfig config, ArrayList imageList, ArrayList hardwareBuffers, ArrayList compositions, ArrayList<Double> scores) {
        // Collectors receive imageList; the buffers taken from images go only into
        // hardwareBuffers.
        fillCaptureResultExtended(list, config, imageList, hardwareBuffers, compositions, scores);
        if (images == null) {
            return;
        }
        for (Image image : images) {
            if (image != null) {
                HardwareBuffer buffer = image.getHardwareBuffer();
                if (buffer != null) {
                    hardwareBuffers.add(buffer);
                }
            }
        }
    }
    
    /**
     * Writes the full score array, marks it calculated when a maximum exists, and may set the base
     * frame to the best-scoring index.
     */
    public static void putBestFrameScores(ArrayList<Double> scoreList, CaptureResultComposition captureResultComposition) {
        double[] scores = scoreList.stream().mapToDouble(d -> d).toArray();
        double maxScore = Double.NEGATIVE_INFINITY;
        int maxIdx = -1;
        for (int i = 0; i < scores.length; i++) {
            double score = scores[i];
            // Strict comparison keeps the first of tied maxima: for {0.4, 0.9, 0.9}, maxIdx ends
            // at 1. NaN never compares greater, so an empty list, or one holding only NaN or
            // negative infinity, leaves maxIdx at -1.
            if (maxScore < score) {
                maxIdx = i;
                maxScore = score;
            }
        }
        captureResultComposition.putMetadata("vivo.control.image.score", scores);
        // With maxIdx -1 the score array is still written, but the calc flag is not.
        if (maxIdx != -1) {
            captureResultComposition.putMetadata("vivo.control.image.score.calc", 1);
        }
        CaptureResult captureResult = captureResultComposition.getCaptureResult();
        
        Integer rawDenoiseSwitch = (Integer) captureResult.get(VivoCaptureResultKeys.isRawnrMode);
        Object currentBaseFrameIndex = captureResultComposition.getMetadata("algo.param.basic_frame_index");
        
        int featureVersion = FeatureConfig.sReprocessMultiStreamState;
        // A match on this project test drops the raw-noise-reduction condition from the base-frame
        // decision below.
        boolean isSupportPixelShift2 = Utils.getProject().contains("PD2145");
        VCameraLog.logDebug("FeatureConfig", "isSupportPixelShift2 " + isSupportPixelShift2);
        // Use the best-scoring frame as base frame unless one is set or raw NR is active
        if (isSupportPixelShift2 ? currentBaseFrameIndex == null
                : currentBaseFrameIndex == null && (rawDenoiseSwitch == null || rawDenoiseSwitch.intValue() != 1)) {
            // Without the project match, a switch value of 1 blocks this write even with no index
            // present, while null or any other value allows it. maxIdx passes through as -1 when
            // no score beat negative infinity.
            captureResultComposition.putMetadata("algo.param.basic_frame_index", maxIdx);
        }
        VCameraLog.logDebug("VivoAlgoServiceBase", " score array : " + Arrays.toString(scores) + " index : " + maxIdx + " rawNrStatus : " + rawDenoiseSwitch + " currentBaseFrameIndex : " + currentBaseFrameIndex);
    }
    
    /**
     * Single-frame counterpart. One collector is driven by a CaptureResultProcessor built on this
     * object, then the same characteristics, request and score steps run. The image's hardware
     * buffer, if any, is appended last.
     */
    public final void fillCaptureResultWithImage(AlgoFrame processingRequest, Image image, ArrayList images, ArrayList hardwareBuffers, ArrayList compositions, ArrayList<Double> scores) {
        // Config comes from the frame itself rather than from a parameter, as it does in the
        // list-based methods.
        AlgoExtendRequestConfig algoExtendRequestConfig = processingRequest.getAlgoParams();
        CaptureResultCollector captureResultCollector = new CaptureResultCollector(images, hardwareBuffers, compositions, scores);
        captureResultCollector.collectResult(new CaptureResultProcessor(this), processingRequest);
        CaptureResultComposition captureResultComposition = captureResultCollector.resultComposition;
        putCharacteristicsMetadata(captureResultComposition, processingRequest);
        putRequestMetadata(processingRequest, algoExtendRequestConfig, captureResultComposition);
        putBaseFrameScore(scores, captureResultComposition);
        // A null image ends the method after the metadata steps, adding no buffer.
        if (image == null) {
            return;
        }
        HardwareBuffer buffer = image.getHardwareBuffer();
        if (buffer != null) {
            hardwareBuffers.add(buffer);
        }
    }
}

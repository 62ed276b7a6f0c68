/*
 * Creates a long list of vendor camera characteristic keys once, when the class is first
 * initialized, by passing each key name and value class to VendorKeyFactory.create. Thirty-five of
 * the resulting keys are kept in public static final fields so other code can query camera
 * characteristics with them, and the rest are created in the same pass without being stored.
 * VendorKeyInit.ensure is called at four points between creations, so each key falls before or
 * after those calls exactly as written. The JVM runs this static block once under its
 * class-initialization lock, so every thread that uses the class sees all fields fully assigned.
 */
package com.android.vcamera.internal;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class CameraKeys {

   /**
    * Concurrent map from string to string lists, created empty when the class loads and shared
    * through this public static field; the reference is final, but any thread may change its
    * contents without outside locking.
    */
   public static final ConcurrentHashMap<String, List<String>> cache = new ConcurrentHashMap<>();
   /**
    * Each field carries the value type of the class passed to create for it, in boxed form for
    * primitive classes such as long.class.
    */
   public static final CameraCharacteristics.Key<byte[]> cameraType;
   public static final CameraCharacteristics.Key<byte[]> sensorName;
   public static final CameraCharacteristics.Key<int[]> sensorSize;
   public static final CameraCharacteristics.Key<int[]> sensorModeSizePortrait;
   public static final CameraCharacteristics.Key<int[]> pixelArraySize;
   public static final CameraCharacteristics.Key<int[]> imageSizes;
   public static final CameraCharacteristics.Key<int[]> sensorModeSizeList;
   public static final CameraCharacteristics.Key<int[]> auxSensorSize;
   public static final CameraCharacteristics.Key<Integer> remosaicType;
   public static final CameraCharacteristics.Key<byte[]> logicalPhysicalIds;
   public static final CameraCharacteristics.Key<byte[]> physicalCameraCombination;
   public static final CameraCharacteristics.Key<byte[]> multiCameraSessionMap;
   public static final CameraCharacteristics.Key<byte[]> multiCameraBokehSensorSize;
   public static final CameraCharacteristics.Key<byte[]> satMasterSelectRange;
   public static final CameraCharacteristics.Key<float[]> satCameraActiveRange;
   public static final CameraCharacteristics.Key<Long> halVersion;
   public static final CameraCharacteristics.Key<Integer> satRemosaic;
   public static final CameraCharacteristics.Key<Integer> enablePostZoom;
   public static final CameraCharacteristics.Key<int[]> availableSmvrModes;
   public static final CameraCharacteristics.Key<int[]> availableSmvrV2Modes;
   public static final CameraCharacteristics.Key<Float> focalLength35mm;
   public static final CameraCharacteristics.Key<byte[]> bokehSensorEfl;
   public static final CameraCharacteristics.Key<Integer> disableReconfig;
   public static final CameraCharacteristics.Key<byte[]> sensorNotSetStreamPhysicalId;
   public static final CameraCharacteristics.Key<Integer> currentModeVersion;
   public static final CameraCharacteristics.Key<Rect> sensorCropRegion;
   public static final CameraCharacteristics.Key<Integer> jpegEncodeOfGraphicBuffer;
   public static final CameraCharacteristics.Key<Integer> frontRemosaicDownscale;
   public static final CameraCharacteristics.Key<String> actualSize;
   public static final CameraCharacteristics.Key<int[]> mtkActualSize;
   public static final CameraCharacteristics.Key<Integer> jpegNeedUpscale;
   public static final CameraCharacteristics.Key<Integer> moonRoi;
   public static final CameraCharacteristics.Key<Integer> halDownscaleRemosaic;
   public static final CameraCharacteristics.Key<Integer> videoFastShutterMode;
   public static final CameraCharacteristics.Key<Integer> maxCfaPattern;

   static {
      // Raw Class locals like this one are reused for every key of that array type, so all byte[]
      // fields below are built from this same class object.
      Class byteArrayType = byte[].class;
      // cameraType and sensorName are the only keys created before the first VendorKeyInit.ensure
      // call; every other key follows it.
      cameraType = VendorKeyFactory.create("com.vivo.chi.override.CameraType", byteArrayType);
      sensorName = VendorKeyFactory.create("vivo.feedback.sensor_name", byteArrayType);
      // First of four ensure calls; the next one comes right after the single key below, so that
      // key sits alone between two ensure calls.
      VendorKeyInit.ensure();
      // Passes the primitive byte.class, unlike the byte[] keys around it.
      VendorKeyFactory.create("com.vivo.chi.override.LargeSizeThumbnail", byte.class);
      VendorKeyInit.ensure();
      // In Java, long.class has the static type Class<Long>, which is why it fits this typed
      // local; halVersion further down reuses it.
      Class<Long> longType = long.class;
      VendorKeyFactory.create("com.vivo.pro_exptimeMin", longType);
      VendorKeyFactory.create("com.vivo.pro_exptimeMax", longType);
      // Third ensure call, placed between the two long-typed keys and the int-typed keys that
      // follow.
      VendorKeyInit.ensure();
      // int.class is typed Class<Integer>, the same static type as Integer.class used later; both
      // give Key<Integer> results, although they are different class objects.
      Class<Integer> intType = int.class;
      VendorKeyFactory.create("com.vivo.pro_isoMin", intType);
      VendorKeyFactory.create("com.vivo.pro_isoMax", intType);
      // Raw like byteArrayType; every int[] key below, including pixelArraySize and the size and
      // mode lists, reuses this one local.
      Class intArrayType = int[].class;
      sensorSize = VendorKeyFactory.create("com.vivo.chi.override.SensorSize", intArrayType);
      sensorModeSizePortrait = VendorKeyFactory.create("com.vivo.sensorModeSizePortrait", intArrayType);
      VendorKeyFactory.create("com.mediatek.stereofeature.stereosensorcropregion", intArrayType);
      // Uses a name in the platform's own android namespace, but it is still built through the
      // same factory, with int[] as its value type.
      pixelArraySize = VendorKeyFactory.create("android.sensor.info.pixelArraySize", intArrayType);
      imageSizes = VendorKeyFactory.create("com.vivo.image_sizes", intArrayType);
      VendorKeyFactory.create("vivo.control.image_sizes", intArrayType);
      sensorModeSizeList = VendorKeyFactory.create("com.vivo.sensorModeSizeList", intArrayType);
      auxSensorSize = VendorKeyFactory.create("com.vivo.AuxSensorSizeForBokeh", intArrayType);
      // Passes Integer.class directly instead of the intType local, which still gives remosaicType
      // its Key<Integer> type.
      remosaicType = VendorKeyFactory.create("com.vivo.RemosaicType", Integer.class);
      // Last ensure call; every key from here to the end of the block is created after it.
      VendorKeyInit.ensure();
      // boolean.class is typed Class<Boolean>; only the two keys right after it use this local.
      Class<Boolean> booleanType = boolean.class;
      VendorKeyFactory.create("vivo.config.SupportSlowVideoSize", booleanType);
      VendorKeyFactory.create("vivo.config.SupportVideoFrameRate60FPS", booleanType);
      // Reuses intType even though its neighbours are boolean-typed, so this key gets an integer
      // value type.
      VendorKeyFactory.create("vivo.config.SlowVideoFps", intType);
      // Starts a run of byte[] keys that reuses byteArrayType from the top of the block.
      logicalPhysicalIds = VendorKeyFactory.create("com.vivo.logicalMCPhysicalIds", byteArrayType);
      physicalCameraCombination = VendorKeyFactory.create("com.vivo.PhysicalCameraCombination", byteArrayType);
      multiCameraSessionMap = VendorKeyFactory.create("com.vivo.MultiCameraTypeMapSessionId", byteArrayType);
      multiCameraBokehSensorSize = VendorKeyFactory.create("com.vivo.MultiCameraBokehSensorSize", byteArrayType);
      satMasterSelectRange = VendorKeyFactory.create("com.vivo.satMasterSelectRange", byteArrayType);
      // The only float[] key; its class literal is passed inline because no float[] local exists.
      satCameraActiveRange = VendorKeyFactory.create("com.vivo.satCameraActiveRange", float[].class);
      // Built from longType, which matches the field's Key<Long> declaration.
      halVersion = VendorKeyFactory.create("com.vivo.halversion", longType);
      satRemosaic = VendorKeyFactory.create("com.vivo.satRemosaic", Integer.class);
      VendorKeyFactory.create("com.vivo.SupportSATRemosaic", Integer.class);
      VendorKeyFactory.create("com.vivo.laser_info_available", Integer.class);
      enablePostZoom = VendorKeyFactory.create("com.vivo.enablePostZoom", Integer.class);
      availableSmvrModes = VendorKeyFactory.create("com.mediatek.smvrfeature.availableSmvrModes", intArrayType);
      availableSmvrV2Modes = VendorKeyFactory.create("com.mediatek.smvrfeature.availableSmvrV2Modes", intArrayType);
      VendorKeyFactory.create("vivo.control.video60FPS", String.class);
      VendorKeyFactory.create("com.vivo.zoomRatioFocallen50mmBokeh", Float.class);
      focalLength35mm = VendorKeyFactory.create("vivo.camera.sensor.focallen.35mm", Float.class);
      bokehSensorEfl = VendorKeyFactory.create("com.vivo.MulticameraBokehSensorEfl", byteArrayType);
      VendorKeyFactory.create("com.vivo.SupportAppEquivalentFocalLength", Integer.class);
      VendorKeyFactory.create("com.vivo.SupportSatBokeh", Integer.class);
      // Passes the boxed Integer[] class, which is a different class from the int[] used by most
      // array keys, so the factory receives a distinct type.
      VendorKeyFactory.create("com.vivo.PDType", Integer[].class);
      disableReconfig = VendorKeyFactory.create("com.vivo.disablereconfig", Integer.class);
      sensorNotSetStreamPhysicalId = VendorKeyFactory.create("vivo.control.sensorNotSetStreamPhysicalId", byteArrayType);
      currentModeVersion = VendorKeyFactory.create("com.vivo.CurrentModeVersion", Integer.class);
      VendorKeyFactory.create("com.vivo.SupportMicroCamera", Integer.class);
      VendorKeyFactory.create("com.vivo.SupportMicroFood", Integer.class);
      VendorKeyFactory.create("com.vivo.SupportFishEyeCamera", Integer.class);
      VendorKeyFactory.create("com.vivo.SupportSatPip", Integer.class);
      VendorKeyFactory.create("com.vivo.SupportGimbal", Integer.class);
      VendorKeyFactory.create("com.vivo.optical_zoom_factor", Float.class);
      VendorKeyFactory.create("com.vivo.SupportDualColorTemperatureLED", Integer.class);
      VendorKeyFactory.create("com.vivo.SupportFilmFormat", Integer.class);
      VendorKeyFactory.create("com.vivo.DualFovEISCropVersion", Integer.class);
      VendorKeyFactory.create("com.vivo.SupportVsyncRender", Integer.class);
      VendorKeyFactory.create("com.vivo.SupportWeatherTuning", Integer.class);
      VendorKeyFactory.create("com.vivo.SupportVcf", Integer.class);
      VendorKeyFactory.create("com.vivo.SupportRefocusHALRotate", Integer.class);
      VendorKeyFactory.create("com.vivo.EisConfigs", intArrayType);
      // The only key built from the boxed Byte class.
      VendorKeyFactory.create("vivo.control.SupportMfNr", Byte.class);
      // Rect.class gives a key whose value is a whole rectangle object rather than an array or a
      // number.
      sensorCropRegion = VendorKeyFactory.create("vivo.feedback.SensorCropRegion", Rect.class);
      jpegEncodeOfGraphicBuffer = VendorKeyFactory.create("com.vivo.SupportJpegEncodeOfGraphicBuffer", Integer.class);
      VendorKeyFactory.create("com.vivo.SupportHalVideoMirror", Integer.class);
      frontRemosaicDownscale = VendorKeyFactory.create("com.vivo.SupportFrontRemosaicDownscale", Integer.class);
      VendorKeyFactory.create("com.vivo.trackcapacity", String.class);
      VendorKeyFactory.create("org.codeaurora.qcamera3.platformCapabilities.EnableVIULL", Integer.class);
      VendorKeyFactory.create("com.vivo.SupportPlatformZoom", Integer.class);
      // Float[] is a boxed array class, distinct from the primitive float[] used for
      // satCameraActiveRange.
      VendorKeyFactory.create("com.vivo.SupportObjectTrackVersionControl", Float[].class);
      VendorKeyFactory.create("com.vivo.disableOISInfo", String.class);
      VendorKeyFactory.create("com.vivo.SupportSportStagger", Integer.class);
      VendorKeyFactory.create("com.vivo.SupportSportStagger", Integer[].class);
      // actualSize is typed String, while the key on the next line has a different name and uses
      // int[]; read each one with its own value type.
      actualSize = VendorKeyFactory.create("com.vivo.ActualSize", String.class);
      mtkActualSize = VendorKeyFactory.create("com.vivo.mtk.ActualSize", intArrayType);
      jpegNeedUpscale = VendorKeyFactory.create("com.vivo.JPEGNeedUpscale", Integer.class);
      VendorKeyFactory.create("com.vivo.APPDistortionCorrection", String.class);
      VendorKeyFactory.create("vivo.feedback.ispMaxGain", Float.class);
      VendorKeyFactory.create("com.vivo.OISPanningControl", Integer.class);
      moonRoi = VendorKeyFactory.create("com.vivo.SupportSupperMoonRoi", Integer.class);
      VendorKeyFactory.create("com.vivo.isNV21Platform", Integer.class);
      VendorKeyFactory.create("vivo.capability.echo.mode", Integer.class);
      VendorKeyFactory.create("com.vivo.SupportSetVivoHidlZoomTag", Integer.class);
      VendorKeyFactory.create("com.vivo.led_max_duty", Integer.class);
      halDownscaleRemosaic = VendorKeyFactory.create("com.vivo.SupportHalDownscaleRemosaic", Integer.class);
      VendorKeyFactory.create("com.vivo.SupportFrontVideo2PassMCNR", Integer.class);
      VendorKeyFactory.create("vivo.capability.video.switch", Integer.class);
      VendorKeyFactory.create("com.vivo.enableAppSatLDC", Integer.class);
      VendorKeyFactory.create("vivo.capability.capture.FunMotion", Integer.class);
      VendorKeyFactory.create("com.vivo.sensorBatchId", Integer.class);
      VendorKeyFactory.create("com.vivo.SupportStarrySkyPortrait", Integer.class);
      VendorKeyFactory.create("com.vivo.SupportVideoModeVersion", Integer.class);
      VendorKeyFactory.create("vivo.capability.memc.enable", Integer.class);
      VendorKeyFactory.create("com.vivo.SensorEarlyInitVersion", Integer.class);
      VendorKeyFactory.create("vivo.capability.4k60fpsSat.enable", Integer.class);
      VendorKeyFactory.create("com.vivo.SupportPreviewHdr", Integer.class);
      videoFastShutterMode = VendorKeyFactory.create("com.vivo.SupportVideoFastShutterMode", Integer.class);
      VendorKeyFactory.create("com.vivo.SupportAILut", intArrayType);
      maxCfaPattern = VendorKeyFactory.create("com.vivo.SupportedMaxCFAPattern", Integer.class);
      VendorKeyFactory.create("com.vivo.shortTorchFlashMaxTime", Integer.class);
      // Uses the intType local rather than Integer.class, as the key beside the boolean local did
      // earlier.
      VendorKeyFactory.create("com.vivo.lowTempDisableBackPdlcFlash", intType);
      VendorKeyFactory.create("com.vivo.SupportAECtrlMoonAnimation", Integer.class);
      VendorKeyFactory.create("com.vivo.SupportLN2", Integer.class);
   }
}

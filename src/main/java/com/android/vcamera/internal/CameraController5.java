/*
 * Wraps one legacy android.hardware.Camera in a process-wide singleton that opens it onto a GL
 * texture, configures preview size, pixel format, frame rate, focus and auto locks, and forwards
 * each preview frame to a caller's Handler. The calls are meant to run in the order openCamera,
 * prepareCamera, startPreview, then setPreviewCallback, which only takes effect while previewing;
 * stopPreview and closeCamera undo them. prepareCamera fixes the requested and output sizes and
 * queues callback buffers, and the preview callback reads those sizes and the stored format to
 * pass frames through, convert YV12 to NV21, or crop and scale them to the output size. Exposure,
 * white balance, zoom, flash and focus methods each read the current Parameters, change one
 * setting and write them back, translating white balance and focus names through integer tables
 * built in the constructor.
 */
package com.android.vcamera.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Size;

import androidx.annotation.RequiresApi;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.HdmiDeviceHelper;
import com.gardario.android.anywhere.recorder.FilterMode;
import com.gardario.android.engine.TVUEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Most public methods are synchronized on the single instance, so camera calls from different
 * threads run one at a time; the preview callback and some methods such as setAutoFocusEnabled,
 * getCurrentFocusMode, getFocusDistance and disableAutoLocks are not synchronized.
 */
public final class CameraController5 {
   private static final String TAG;
   private static final int defaultBitrate = 5000000;

   /**
    * Number of preview buffers prepareCamera queues; with setPreviewCallbackWithBuffer the camera
    * only fills queued buffers, so this bounds how many frames can be waiting to be returned.
    */
   private static final int bufferCount = 5;

   /**
    * Created on the first getInstance call and kept for the life of the process.
    */
   private static CameraController5 instance;
   /**
    * Null before openCamera and after closeCamera; most methods test it and log or return a
    * default instead of touching the camera.
    */
   private Camera camera;
   /**
    * Set by startPreview and cleared by stopPreview or closeCamera; setPreviewCallback and the
    * frame callback both refuse to deliver frames while it is false.
    */
   private boolean previewing = false;
   /**
    * Quarter turns from 0 to 3 stored by setCameraDisplayOrientation; stays -1 until that method
    * has run.
    */
   private int displayOrientation = -1;
   /**
    * Last value passed to setExposureCompensation on a camera that reported AE lock support; the
    * getter returns it without asking the camera.
    */
   private int exposureCompensation = 0;
    /**
     * Height given to the camera as preview size; after an HDMI capture override it can differ
     * from outputHeight, which makes the callback crop and scale each frame.
     */
    private int requestedHeight;
   /**
    * Size frames are scaled to before being handed on; starts equal to the requested size in
    * prepareCamera.
    */
   private int outputWidth;
   private int outputHeight;
   /**
    * Built in prepareCamera from the requested width and height, so it reports the camera-side
    * size even when frames are scaled to the output size.
    */
   private Size previewSize;
   /**
    * ImageFormat.YV12 or ImageFormat.NV21, chosen in prepareCamera; the callback uses it to decide
    * whether a YV12 conversion is needed.
    */
   private int previewFormat;
   private SharedPreferences prefs;
   /**
    * Read from preferences in openCamera with a default of 1 and passed to setFlashlight at the
    * end of prepareCamera, where 2 turns the torch on and every other value sets flash off.
    */
   private int uploadInfoSwitch;
   private GLSurfaceView glSurfaceView;
    /**
     * Time of the last enableAutoLocks call in microseconds, from System.nanoTime() / 1000.
     */
    private long lastLockTime = 0L;
    /**
     * True after disableAutoLocks has requested AE and AWB locks, false after enableAutoLocks has
     * released them.
     */
    private boolean aeAwbLocked = false;
    private Handler previewHandler;
    /**
     * Message code attached to every frame message and used by stopPreview to remove still-queued
     * frames from the handler.
     */
    private int messageWhat;
    /**
     * Array most recently sent to the handler; depending on the callback path it is a reused
     * conversion buffer, the camera's own array, or a freshly scaled one.
     */
    private byte[] previewBuffer;
    /**
     * Static so other classes can read the GL texture name; set in openCamera and reset to -1 in
     * closeCamera.
     */
    public static int textureId;
    private SurfaceTexture surfaceTexture;
    /**
     * Holds the integer zoom step last applied by setZoomLevel, stored as a float, and is reset to
     * 1 in openCamera; it is not the scale factor the caller passed.
     */
    private float zoomLevel = 1.0F;
   /**
    * Platform white balance name to the integer code reported to callers, from 1 for auto to 8 for
    * shade.
    */
   private Map<String, Integer> whiteBalanceModes;
   /**
    * Inverse of whiteBalanceModes, used by setWhiteBalanceMode to turn a code back into the
    * platform name.
    */
   private Map<Integer, String> whiteBalanceNames;
   /**
    * Only fixed (0) and continuous video (3) focus modes have codes; any other mode maps to
    * nothing.
    */
   private Map<String, Integer> focusModes;

   /**
    * Runs once per filled buffer once setPreviewCallback has installed it; it may trigger a GL
    * render, then either returns the buffer at once or prepares a frame and posts it to the
    * preview handler.
    */
   private final PreviewCallback previewCallback = new PreviewCallback() {
      public void onPreviewFrame(byte[] data, Camera camera) {
          PictureInPictureManager pictureInPictureManager = PictureInPictureManager.getInstance();
         // Rendering is requested only with picture in picture off, no effect enabled, and either
         // always-render set or render-when-idle set while the device info reports inactive.
         if (!pictureInPictureManager.isPipEnabled() && (AppSettings.alwaysRenderPreview || AppSettings.renderPreviewWhenIdle) && (AppSettings.alwaysRenderPreview || !DeviceInfo2.getInstance().isActive()) && !EffectManager.getInstance().isAnyEnabled()) {
            // queueEvent runs the block on the GL renderer thread, so the load monitor is paused
            // and the render requested there rather than on the camera callback thread.
            CameraController5.this.getGlSurfaceView().queueEvent(new Runnable() {
               public void run() {
                  SystemLoadMonitor.setPaused(true);
                  CameraController5.this.getGlSurfaceView().requestRender();
               }
            });
         }

          // When frames are being dropped the array goes straight back to the camera's queue and
          // no message is posted.
          if (AppSettings.shouldDropPreviewFrames()) {
            CameraController5.this.addCallbackBuffer(data);
         } else {
            // Color code put in the bundle: 2 for the NV21 paths and 1 for the cropped and scaled
            // path.
            int CAMERA_DATA_COLOR_FORMAT;
            // YV12 frames are converted to NV21
            if (CameraController5.this.getPreviewFormat() == ImageFormat.YV12) {
               // Reallocated only when missing or when the frame length changes, e.g. a 1280x720
               // frame needs 1280 * 720 * 3 / 2 = 1382400 bytes.
               if (CameraController5.this.getPreviewBuffer() == null || CameraController5.this.getPreviewBuffer().length != data.length) {
                   CameraController5.this.setPreviewBuffer(new byte[data.length]);
               }

               // The converted NV21 data lands in previewBuffer; the camera's array is not handed
               // on.
               TVUEngine.getInstance().ConvertYV12ToNV21(data, CameraController5.this.getPreviewBuffer(), CameraController5.this.getPreviewSize().getWidth(), CameraController5.this.getPreviewSize().getHeight());
               CAMERA_DATA_COLOR_FORMAT = 2;
            } else if (CameraController5.this.getOutputWidth() == CameraController5.this.getRequestedWidth() && CameraController5.this.getOutputHeight() == CameraController5.this.getRequestedHeight()) {
                // No copy is made: the handler receives the very array the camera filled.
                CameraController5.this.setPreviewBuffer(data);
               CAMERA_DATA_COLOR_FORMAT = 2;
            } else {
               // This buffer is given to the crop step as its conversion target.
               if (CameraController5.this.getPreviewBuffer() == null || CameraController5.this.getPreviewBuffer().length != data.length) {
                   CameraController5.this.setPreviewBuffer(new byte[data.length]);
               }

                // The frame covers the whole requested camera size; its buffer and size fields are
                // replaced as the steps below run.
                MediaPacket.RawFrame rawFrame = new MediaPacket.RawFrame();
               rawFrame.inUseBuffer = data;
               rawFrame.convertBuffer = CameraController5.this.getPreviewBuffer();
               rawFrame.frameWidth = CameraController5.this.getRequestedWidth();
               rawFrame.frameHeight = CameraController5.this.getRequestedHeight();
               // Crops from origin 0,0 with the full frame size, so nothing is cut away, while
               // converting the NV21 input.
               EffectProcessor.getInstance().cropAndConvertToI420(rawFrame, 0, 0, rawFrame.frameWidth, rawFrame.frameHeight, 0, ImageFormat.NV21);
               // Resizes to the output size, updating rawFrame's buffer and size when they differ.
               CameraController5.this.scaleFrame(rawFrame, CameraController5.this.getOutputWidth(), CameraController5.this.getOutputHeight());
               // Whatever buffer the crop and scale steps left in rawFrame becomes the array sent
               // to the handler.
               CameraController5.this.setPreviewBuffer(rawFrame.inUseBuffer);
               CAMERA_DATA_COLOR_FORMAT = 1;
            }

            // Without a handler or while not previewing the frame is only logged as unhandled.
            if (CameraController5.this.getPreviewHandler() != null && CameraController5.this.isPreviewing()) {
               android.os.Message message = Message.obtain();
                message.obj = CameraController5.this.getPreviewBuffer();
                message.what = CameraController5.this.getMessageWhat();
               Bundle bundle = message.getData();
               // The timestamp is wall-clock time minus 33 ms, not the camera's capture time.
               bundle.putLong("CAMERA_DATA_TIMESTAMP", System.currentTimeMillis() - 33L);
                // Width and height come from previewSize, the camera-side size, even on the path
                // that scaled the data to the output size.
                bundle.putInt("CAMERA_PREVIEW_SIZE_WIDTH", CameraController5.this.getPreviewSize().getWidth());
                bundle.putInt("CAMERA_PREVIEW_SIZE_HEIGHT", CameraController5.this.getPreviewSize().getHeight());
               bundle.putInt("CAMERA_DATA_COLOR_FORMAT", CAMERA_DATA_COLOR_FORMAT);
               message.setData(bundle);
                CameraController5.this.getPreviewHandler().sendMessage(message);
            } else {
               Logger3.warn(TAG, "Got preview callback, but no handler available");
            }

         }
      }
   };
    /**
     * Width given to the camera as preview size; unlike requestedHeight it is not changed by the
     * HDMI override.
     */
    private int requestedWidth;

   static {
      TAG = "wn";
   }

    /**
     * Private so instances only come from getInstance; fills the lookup tables before any camera
     * call can use them.
     */
    private CameraController5() {
        initLookupTables();
   }

    /**
     * Creates the controller on the first call and returns that same object on every later call.
     */
    public static CameraController5 getInstance() {
      if(instance == null) {
         instance = new CameraController5();
      }

      return instance;
   }

   /**
    * Fills the three name and code tables once; whiteBalanceModes and whiteBalanceNames hold the
    * same eight pairs in opposite directions.
    */
   private void initLookupTables() {
       this.whiteBalanceModes = new HashMap();
      this.whiteBalanceModes.put(Parameters.WHITE_BALANCE_AUTO, Integer.valueOf(1));
      this.whiteBalanceModes.put(Parameters.WHITE_BALANCE_INCANDESCENT, Integer.valueOf(2));
      this.whiteBalanceModes.put(Parameters.WHITE_BALANCE_FLUORESCENT, Integer.valueOf(3));
      this.whiteBalanceModes.put(Parameters.WHITE_BALANCE_WARM_FLUORESCENT, Integer.valueOf(4));
      this.whiteBalanceModes.put(Parameters.WHITE_BALANCE_DAYLIGHT, Integer.valueOf(5));
      this.whiteBalanceModes.put(Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT, Integer.valueOf(6));
      this.whiteBalanceModes.put(Parameters.WHITE_BALANCE_TWILIGHT, Integer.valueOf(7));
      this.whiteBalanceModes.put(Parameters.WHITE_BALANCE_SHADE, Integer.valueOf(8));
       this.whiteBalanceNames = new HashMap();
      this.whiteBalanceNames.put(Integer.valueOf(1), Parameters.WHITE_BALANCE_AUTO);
      this.whiteBalanceNames.put(Integer.valueOf(2), Parameters.WHITE_BALANCE_INCANDESCENT);
      this.whiteBalanceNames.put(Integer.valueOf(3), Parameters.WHITE_BALANCE_FLUORESCENT);
      this.whiteBalanceNames.put(Integer.valueOf(4), Parameters.WHITE_BALANCE_WARM_FLUORESCENT);
      this.whiteBalanceNames.put(Integer.valueOf(5), Parameters.WHITE_BALANCE_DAYLIGHT);
      this.whiteBalanceNames.put(Integer.valueOf(6), Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT);
      this.whiteBalanceNames.put(Integer.valueOf(7), Parameters.WHITE_BALANCE_TWILIGHT);
      this.whiteBalanceNames.put(Integer.valueOf(8), Parameters.WHITE_BALANCE_SHADE);
       this.focusModes = new HashMap();
      this.focusModes.put(Parameters.FOCUS_MODE_FIXED, Integer.valueOf(0));
      this.focusModes.put(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, Integer.valueOf(3));
   }

   /**
    * Expects a non-null camera; its only caller, setFocusArea, checks that first.
    */
   private synchronized boolean hasFocusAreaSupport() {
       return this.camera.getParameters().getMaxNumFocusAreas() > 0;
   }

   /**
    * Returns false with no camera or no size list; otherwise logs every supported size and checks
    * whether the exact pair is among them.
    */
   private boolean isPreviewSizeSupported(int width, int height) {
       if(this.camera == null) {
         return false;
      } else {
          // Camera.Size is an inner class, so it needs a camera instance to be built; its equals
          // compares width and height, which is what the contains call below relies on.
          Camera.Size cameraSize = camera.new Size(width, height);
          List<Camera.Size> previewList = this.camera.getParameters().getSupportedPreviewSizes();
         if(previewList == null) {
            Logger3.debug(TAG, "getSupportedPreviewSizes is NULL");
            return false;
         } else {
             Iterator iterator = previewList.iterator();

            // Logging only; the answer comes from the contains call.
            while(iterator.hasNext()) {
                Camera.Size sizeExample = (Camera.Size)iterator.next();
               Logger3.debug(TAG, "Support preview size:" + sizeExample.width + "*" + sizeExample.height);
            }

            return previewList.contains(cameraSize);
         }
      }
   }

   private byte[] getPreviewBuffer() {
       return this.previewBuffer;
   }

   private int getPreviewFormat() {
       return this.previewFormat;
   }

   private boolean isPreviewing() {
       return this.previewing;
   }

   private Camera getCamera() {
       return this.camera;
   }

   /**
    * Picks a preview fps range in three tiers: a fixed range equal to fps, else the first range
    * containing it, else the first range. For fps 30 with ranges [15000,15000], [7000,30000],
    * [30000,30000] the first pass picks the third; for fps 24 the second pass picks [7000,30000];
    * for fps 60 neither matches and [15000,15000] is used.
    */
   private void applyFpsRange(Parameters parameters, int fps) {
       List<int[]> rangeList = parameters.getSupportedPreviewFpsRange();
       int rangeSize = rangeList.size();
       boolean foundExactMatch = false;
       // Reading index 0 up front assumes the camera reports at least one fps range.
       int[] range = rangeList.get(0);
       // Platform ranges are in thousandths of a frame per second, so 30 fps becomes 30000.
       int fpse = fps * 1000;

       int i;
       for(i = 0; i < rangeSize; ++i) {
          range = rangeList.get(i);
          Logger3.debug(TAG, "camera PFS[" + range[0] + " " + range[1] + "]");
          if(fpse == range[0] && fpse == range[1]) {
             Logger3.debug(TAG, "Found fixed fps range, use it");
              foundExactMatch = true;
            break;
         }
      }

       // The same flag is reused, so this containment search runs only when no fixed range
       // matched.
       for(i = 0; i < rangeSize && !foundExactMatch; ++i) {
          range = rangeList.get(i);
          Logger3.debug(TAG, "camera PFS[" + range[0] + " " + range[1] + "]");
          if(fpse >= range[0] && fpse <= range[1]) {
             Logger3.debug(TAG, "Found variable fps range, use it");
              foundExactMatch = true;
            break;
         }
      }

       if(!foundExactMatch) {
         Logger3.debug(TAG, "Use first FPS range");
            range = (int[])rangeList.get(0);
      }

       Logger3.debug(TAG, "Set camera PFS[" + range[0] + " " + range[1] + "]");
       parameters.setPreviewFpsRange(range[0], range[1]);
   }

   private GLSurfaceView getGlSurfaceView() {
       return this.glSurfaceView;
   }

   private int getRequestedHeight() {
       return this.requestedHeight;
   }

   private int getOutputHeight() {
       return this.outputHeight;
   }

   private int getOutputWidth() {
       return this.outputWidth;
   }

   /**
    * Stores the handler and message code together; stopPreview passes null and 0 to clear both.
    */
   private void setPreviewHandler(Handler handler, int what) {
        previewHandler = handler;
        messageWhat = what;
   }

   private Handler getPreviewHandler() {
       return previewHandler;
   }

   private int getMessageWhat() {
       return messageWhat;
   }

   /**
    * Only on one exact device model is the extra "video-size" key set, as e.g. "1280x720"; the
    * parameters are only changed here, not applied.
    */
   private void setVideoSizeParam(Parameters parameters, int width, int height) {
      if(parameters != null) {
         if(Build.MODEL.compareTo("MI 2") == 0) {
            parameters.set("video-size", Integer.toString(width) + "x" + Integer.toString(height));
         }
      }

   }

    private Size getPreviewSize() {
       return this.previewSize;
   }

   private int getRequestedWidth() {
       return this.requestedWidth;
   }

   private void setPreviewBuffer(byte[] previewBuffer) {
      this.previewBuffer = previewBuffer;
   }

    /**
     * Switches to continuous video focus when the camera lists it and otherwise leaves the focus
     * mode alone; it only edits the passed Parameters, and the caller must apply them.
     */
    private void setContinuousFocus(Camera.Parameters parameters) {
        if(parameters == null) {
            return;
        }

        List<String> focusModes = parameters.getSupportedFocusModes();
        if(focusModes == null) {
            Logger3.debug(TAG, "getSupportedFocusModes is NULL");
            return;
        }

        // Logging only; the decision below uses contains.
        Iterator iterator = focusModes.iterator();

        while(iterator.hasNext()) {
            String focusMode = (String)iterator.next();
            Logger3.debug(TAG, "Support focus mode:" + focusMode);
        }

        if(focusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            Logger3.debug(TAG, "Support FOCUS_MODE_CONTINUOUS_VIDEO, set it");
            parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        } else {
            Logger3.debug(TAG, "Do not support FOCUS_MODE_CONTINUOUS_VIDEO, ingore it");
        }

    }

    /**
     * Called from the autofocus callback in setFocusArea, so AE and AWB locks are released after
     * each focus attempt.
     */
    private void restoreAutoLocks() {
        enableAutoLocks();
    }

   private static String getTag() {
      return TAG;
   }

    /**
     * Scales an I420 frame in place when its size differs from the target, rounding the target up
     * to even numbers first. For 853x480 the target becomes 854x480 and the new buffer holds 854 *
     * 480 * 3 / 2 = 614880 bytes.
     */
    private void scaleFrame(MediaPacket.RawFrame rawFrame, int width, int height) {
      if(rawFrame != null) {
         if(rawFrame.frameWidth != width || rawFrame.frameHeight != height) {
            // Adding 1 and clearing the lowest bit rounds odd sizes up to the next even one, e.g.
            // 853 becomes 854 while 480 stays 480.
            width = width + 1 & -2;
            height = height + 1 & -2;
            // A fresh array is allocated on every scaled frame, sized for full luma plus two
            // quarter-size chroma planes.
            byte[] scaleBuffer = new byte[width * height * 3 / 2];
            TVUEngine.getInstance().ScaleI420(rawFrame.inUseBuffer, scaleBuffer, rawFrame.frameWidth, rawFrame.frameHeight, width, height, FilterMode.Filter3.getFilterMode());
            // rawFrame now describes the scaled data, which the callback then sends on.
            rawFrame.frameWidth = width;
            rawFrame.frameHeight = height;
            rawFrame.inUseBuffer = scaleBuffer;
         }
      }
   }

   /**
    * Diagnostic only: logs each supported preview format code, and any exception is logged and
    * swallowed.
    */
   private void logPreviewFormats() {
      try {
          List<Integer> previewFormats = this.camera.getParameters().getSupportedPreviewFormats();
         if(previewFormats != null) {
             Iterator iterator = previewFormats.iterator();

            while(iterator.hasNext()) {
                Integer format = (Integer)iterator.next();
               Logger3.debug(TAG, "Support preview format:" + format);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         Logger3.debug(TAG, "Exception:" + e.getMessage());
      }

   }

    /**
     * Releases AE and AWB locks where supported and applies them at once; expects a non-null
     * camera.
     */
    private void enableAutoLocks() {
        Logger3.debug(TAG, "Enable auto wh and exp for vidoe quality");
        android.hardware.Camera.Parameters parameters = this.camera.getParameters();
        if (parameters.isAutoExposureLockSupported()) {
            parameters.setAutoExposureLock(false);
        }
        if (parameters.isAutoWhiteBalanceLockSupported()) {
            parameters.setAutoWhiteBalanceLock(false);
        }

        // A rejected setParameters is only logged; the locked flag and timestamp below are updated
        // anyway.
        try {
            this.camera.setParameters(parameters);
        } catch (RuntimeException re) {
            Logger3.error(TAG, "prepare()->mCamera.setParameters excepton:" + parameters.flatten());
        }
        aeAwbLocked = false;
        lastLockTime = System.nanoTime() / 1000L;
    }

   /**
    * Returns 0 without a camera; otherwise the platform's step between exposure compensation
    * indices.
    */
   public synchronized float getExposureStep() {
      if(this.camera == null) {
         Logger3.error(TAG, "getExpStep: Camera object not init. ingore the flashlight quest");
         return 0.0F;
      } else {
         return this.camera.getParameters().getExposureCompensationStep();
      }
   }

   public synchronized int getMaxExposure() {
      if(this.camera == null) {
         Logger3.error(TAG, "getMaxExp: Camera object not init. ingore the flashlight quest");
         return 0;
      } else {
         return this.camera.getParameters().getMaxExposureCompensation();
      }
   }

   public synchronized int getMinExposure() {
      if(this.camera == null) {
         Logger3.error(TAG, "getMnExp: Camera object not init. ingore the flashlight quest");
         return 0;
      } else {
         return this.camera.getParameters().getMinExposureCompensation();
      }
   }

   /**
    * Returns null without a camera, an empty list when the camera reports no white balance modes,
    * and otherwise the codes of every reported mode found in the table, skipping unknown names.
    */
   public synchronized List<Integer> getWhiteBalanceModes() {
      if(this.camera == null) {
         Logger3.error(TAG, "getWBAvailableModes: Camera object not init.");
         return null;
      } else {
          Parameters parameters = this.camera.getParameters();
          List<String> whiteBalanceList = parameters.getSupportedWhiteBalance();
          List<Integer> result = new ArrayList();
          if(whiteBalanceList == null) {
             return result;
          }
          Iterator iterator = whiteBalanceList.iterator();

         while(iterator.hasNext()) {
             String whiteBalance = (String)iterator.next();
             Integer wbInt = (Integer)this.whiteBalanceModes.get(whiteBalance);
            if(wbInt != null) {
               result.add(wbInt);
            }
         }

         return result;
      }
   }

   public synchronized float getZoom() {
       return zoomLevel;
   }

   /**
    * Returns 2 when no scaling is needed and 1 when frames are cropped and scaled, matching the
    * non-YV12 branches of the preview callback.
    */
   public int getPreviewMode() {
      return this.requestedWidth == this.outputWidth && this.requestedHeight == this.outputHeight?2:1;
   }

   public float getMinZoom() {
      return 0.0F;
   }

   /**
    * Returns null without a camera or when the current focus mode is neither fixed nor continuous
    * video.
    */
   public Integer getCurrentFocusMode() {
      if(this.camera == null) {
         Logger3.error(TAG, "getCurrentFocusMode: Camera object not init.");
         return null;
      } else {
          Parameters parameters = this.camera.getParameters();
          String focusMode = parameters.getFocusMode();
         return (Integer)this.focusModes.get(focusMode);
      }
   }

   /**
    * Returns the auto code 1 without a camera and null for a white balance name missing from the
    * table.
    */
   public Integer getCurrentWhiteBalance() {
      if(this.camera == null) {
         Logger3.error(TAG, "getWBAvailableModes: Camera object not init.");
         return Integer.valueOf(1);
      } else {
          Parameters parameters = this.camera.getParameters();
          String whiteBalance = parameters.getWhiteBalance();
         return (Integer)this.whiteBalanceModes.get(whiteBalance);
      }
   }

   public int getDisplayOrientation() {
       return this.displayOrientation;
   }

   /**
    * Returns the far focus distance, index 2 of the platform's near, optimal and far array, or 0
    * without a camera.
    */
   public float getFocusDistance() {
      if(this.camera == null) {
         Logger3.error(TAG, "getFocusDistance: Camera object not init.");
         return 0.0F;
      } else {
          Parameters parameters = this.camera.getParameters();
          float[] distances = new float[3];
         parameters.getFocusDistances(distances);
         return distances[2];
      }
   }

   public int getFormat() {
       return this.previewFormat;
   }

    public Size getPreviewSizeValue() {
       return this.previewSize;
   }

    public SurfaceTexture getSurfaceTexture() {
       return this.surfaceTexture;
   }

   /**
    * Scans every camera through the legacy API; facing value 1 is CameraInfo.CAMERA_FACING_FRONT.
    */
   public synchronized boolean hasFrontCamera() {
       int numberOfCameras = Camera.getNumberOfCameras();
       Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

      for(int i = 0; i < numberOfCameras; ++i) {
         Camera.getCameraInfo(i, cameraInfo);
         if(cameraInfo.facing == 1) {
            return true;
         }
      }

      return false;
   }

   /**
    * Reports true when the camera cannot lock AE at all, since exposure then stays automatic, and
    * otherwise the negation of the current lock.
    */
   public synchronized boolean isAutoExposureOn() {
      if(this.camera == null) {
         Logger3.error(TAG, "isCameraAutoExpOn: Camera object not init. ingore the flashlight quest");
         return false;
      } else {
          Parameters parameters = this.camera.getParameters();
         if(!parameters.isAutoExposureLockSupported()) {
            Logger3.error(TAG, "isCameraAutoExpOn: Camera not support to set exposure compensation");
            return true;
         } else {
            return !parameters.getAutoExposureLock();
         }
      }
   }

   /**
    * A camera counts as having a flash only when it reports a current flash mode and its supported
    * list holds more than just "off".
    */
   public synchronized boolean hasFlash() {

       if (this.camera == null || this.camera.getParameters() == null) {
           return false;
       }

       Parameters parameters = this.camera.getParameters();
       if(parameters.getFlashMode() == null) {
           return false;
       }

       List supportedFlashModes = parameters.getSupportedFlashModes();
       // For example ["off"] gives false, while ["off", "torch"] gives true.
       return supportedFlashModes != null && !supportedFlashModes.isEmpty() && (supportedFlashModes.size() != 1 || !((String)supportedFlashModes.get(0)).equals(Parameters.FLASH_MODE_OFF));
   }

   public synchronized boolean isOpen() {
       return this.camera != null;
   }

   /**
    * Opens a camera, binds its preview to a new SurfaceTexture on a fresh GL texture, and
    * reapplies the last chosen white balance. If any step throws, the error is only logged and
    * this.camera is still returned, so a non-null result does not prove the texture or white
    * balance steps ran.
    */
   public synchronized Camera openCamera(Context context, int cameraId, GLSurfaceView glSurfaceView) {
       this.zoomLevel = 1.0F;
       this.prefs = context.getSharedPreferences("flashlight_control", Context.MODE_PRIVATE);
       this.uploadInfoSwitch = this.prefs.getInt("upload_info_switch", 1);
       this.glSurfaceView = glSurfaceView;
       if(Camera.getNumberOfCameras() == 0) {
           Logger3.warn(TAG, "No cameras!");
           return null;
       } else {
           try {
               // A negative id opens the platform's default camera instead of a specific one.
               if(cameraId >= 0) {
                   this.camera = Camera.open(cameraId);
               } else {
                   this.camera = Camera.open();
               }
               // The texture is created before the SurfaceTexture because the SurfaceTexture is
               // built around its name.
               textureId = GlUtil.createTexture(true);
                surfaceTexture = new SurfaceTexture(textureId);
                this.camera.setPreviewTexture(surfaceTexture);
               // -1 means no white balance has been stored yet; a RuntimeException from applying
               // it is caught by the handler below.
               if (CameraController2.lastWhiteBalance != -1) {
                   setWhiteBalanceMode(CameraController2.lastWhiteBalance);
               }
           } catch (Exception e) {
               Logger3.error(TAG, "openCamera: " + e.getMessage());
           }

           return this.camera;
       }
   }

    /**
     * Configures the opened camera for a requested size and frame rate and returns false when
     * there is no camera, the HDMI port is unsupported, the size is not offered, or setParameters
     * fails. Settings are collected in one Parameters object and applied together, and callback
     * buffers are queued before they are applied.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
   public synchronized boolean prepareCamera(Context context, int requestedWidth, int requestedHeight, int fps, int cameraId) {
      if (this.camera == null) {
         Logger3.warn(TAG, "prepareCamera: camera is null, so return!");
         return false;
      }
       // Output size starts equal to the requested size; only a plugged HDMI source changes it
       // below.
       this.requestedWidth = requestedWidth;
      this.outputWidth = requestedWidth;
       this.requestedHeight = requestedHeight;
      this.outputHeight = requestedHeight;
      if(HdmiDeviceHelper.getInstance().isDeviceSupported()) {
           HdmiDeviceHelper.HdmiInfo hdmiInfo = HdmiDeviceHelper.getInstance().getInfoForPort(cameraId);
         // An unsupported HDMI port ends preparation before any parameter is changed.
         if(hdmiInfo.isUnsupported()) {
            return false;
         }

         // A plugged source changes the capture height and both output dimensions; the requested
         // width is kept.
         if(hdmiInfo.isPlugged()) {
            this.requestedHeight = hdmiInfo.getCaptureHeight();
            this.outputWidth = hdmiInfo.getPreviewWidth();
            this.outputHeight = hdmiInfo.getPreviewHeight();
         }

          HdmiDeviceHelper.getInstance().scheduleFpsCheck();
      }

      logPreviewFormats();

      // The size check uses requestedHeight after any HDMI change, so the overridden pair must be
      // a supported preview size.
      if (!isPreviewSizeSupported(this.requestedWidth, this.requestedHeight)) {
         return false;
      }

        android.hardware.Camera.Parameters parameters = this.camera.getParameters();
        // previewSize is set before the parameters are applied, so it holds the new size even if
        // setParameters later fails.
        previewSize = new Size(this.requestedWidth, this.requestedHeight);
       parameters.setPreviewSize(this.requestedWidth, this.requestedHeight);
      // On device models whose name starts with this prefix, frames arrive in YV12 and
      // are converted in the callback.
      if(Build.MODEL.startsWith("OPPO R")) {
           parameters.setPreviewFormat(ImageFormat.YV12);
            this.previewFormat = ImageFormat.YV12;
      } else {
          parameters.setPreviewFormat(ImageFormat.NV21);
          this.previewFormat = ImageFormat.NV21;
      }

      // Both auto locks are released so exposure and white balance start automatic.
      if (parameters.isAutoExposureLockSupported()) {
         parameters.setAutoExposureLock(false);
      }

      if (parameters.isAutoWhiteBalanceLockSupported()) {
         parameters.setAutoWhiteBalanceLock(false);
      }

      setVideoSizeParam(parameters, this.requestedWidth, this.requestedHeight);
      setContinuousFocus(parameters);
      // The recording hint is set together with continuous video focus and stabilization where
      // supported.
      parameters.setRecordingHint(true);
       if(parameters.isVideoStabilizationSupported()) {
           Logger3.debug(TAG, "Camera support video stabilization");
           parameters.setVideoStabilization(true);
       } else {
           Logger3.debug(TAG, "Camera do not support video stabilization");
       }


       Logger3.debug(TAG, "Set preview width:" + this.requestedWidth + ", height:" + this.requestedHeight + ", found preview format: " + this.previewFormat);
      applyFpsRange(parameters, fps);

      // Each buffer holds one 4:2:0 frame, e.g. 1280 * 720 * 3 / 2 = 1382400 bytes for 1280x720.
      for(int i = 0; i < bufferCount; ++i) {
          byte[] previewBuffer = new byte[this.requestedWidth * this.requestedHeight * 3 / 2];
          addCallbackBuffer(previewBuffer);
      }

      try {
          this.camera.setParameters(parameters);
          // Applies the flash setting read in openCamera; its own setParameters runs inside this
          // try, so a failure there also returns false.
          this.setFlashlight(uploadInfoSwitch);

          // The legacy numeric id is turned into a string and matched against Camera2 ids by
          // queryCameraFormat.
          String port = cameraId + "";

          ChatSettingView.buildResolutionList(context, findCameraFormat(context, port));

          return true;
      } catch (RuntimeException e) {
          Logger3.error(TAG, "prepare()->mCamera.setParameters excepton:" + parameters.flatten());
          e.printStackTrace();
          Logger3.debug(TAG, "dump Camera parameters:" + parameters.flatten());
          return false;
      }
   }

   /**
    * Installs the frame callback only when a camera exists and preview is running, so calling it
    * before startPreview does nothing and the handler is not stored.
    */
   public synchronized void setPreviewCallback(Handler handler, int what) {
      if(this.camera != null && this.isPreviewing()) {
          setPreviewHandler(handler, what);
         this.camera.setPreviewCallbackWithBuffer(this.previewCallback);
      }
   }

   /**
    * Turning focus on picks continuous video mode if supported; turning it off asks for fixed
    * focus.
    */
   public void setAutoFocusEnabled(boolean on) {
       if(this.camera == null) {
         Logger3.error(TAG, "setAutoFocusMode: Camera object not init.");
      } else {
          Parameters parameters = this.camera.getParameters();
         if (on) {
             setContinuousFocus(parameters);
         } else {
             parameters.setFocusMode(Parameters.FOCUS_MODE_FIXED);
         }
         // A camera that lacks the chosen focus mode refuses the parameters; the mode is then kept.
         try {
             this.camera.setParameters(parameters);
         } catch (RuntimeException e) {
             Logger3.error(TAG, "setAutoFocusMode: setParameters failed: " + e.getMessage());
         }
      }

   }

   /**
    * The argument is negated before being applied, so true clears the platform lock and false sets
    * it; a RuntimeException from setParameters reaches the caller.
    */
   public synchronized void setAutoExposureLock(boolean lock) {
      if(this.camera == null) {
         Logger3.error(TAG, "isCameraAutoExpOn: Camera object not init. ingore the flashlight quest");
      } else {
          Parameters parameters = this.camera.getParameters();
         if(parameters.isAutoExposureLockSupported()) {
            parameters.setAutoExposureLock(!lock);
            this.camera.setParameters(parameters);
         }
      }

   }

   /**
    * Computes the clockwise preview rotation from the camera's mounting angle and the current
    * display rotation, mirroring for front cameras. A front camera mounted at 270 with the display
    * at ROTATION_90 gives (360 - (270 + 90) % 360) % 360 = 0; a back camera at 90 with ROTATION_0
    * gives 90.
    */
   public synchronized void setCameraDisplayOrientation(Activity activity, int cameraId) {
      if (this.camera == null) {
         Logger3.error(TAG, "setCameraDisplayOrientation: camere is null, so return!");
      } else {
          android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
          Camera.getCameraInfo(cameraId, info);
         int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
         int degrees = 0;
         // The display rotation values 0 to 3 stand for 0, 90, 180 and 270 degrees.
         switch(rotation) {
         case 0:
            degrees = 0;
            break;
         case 1:
            degrees = 90;
            break;
         case 2:
            degrees = 180;
            break;
         case 3:
            degrees = 270;
         }

         int result;
         if(info.facing == 1) {
            result = (360 - (info.orientation + degrees) % 360) % 360;
         } else {
            result = (info.orientation - degrees + 360) % 360;
         }

          // Stored as quarter turns, so 90 degrees becomes 1.
          this.displayOrientation = result / 90;
          Logger3.debug(TAG, "setCameraDisplayOrientation: degrees=" + degrees + ",display orientation=" + result);
         this.camera.setDisplayOrientation(result);
      }

   }

   /**
    * The value is stored and applied only when the camera reports AE lock support; a
    * RuntimeException from setParameters reaches the caller.
    */
   public synchronized void setExposureCompensation(int compensation) {
      if(this.camera == null) {
         Logger3.error(TAG, "setCameraExp: Camera object not init. ingore the flashlight quest");
      } else {
          Parameters parameters = this.camera.getParameters();
         if(!parameters.isAutoExposureLockSupported()) {
            Logger3.error(TAG, "Camera not support to set exposure compensation");
         } else {
            this.exposureCompensation = compensation;
            parameters.setExposureCompensation(compensation);
            this.camera.setParameters(parameters);
         }
      }

   }

   /**
    * Maps a code from 1 to 8 back to its platform name and applies it unless it is already active;
    * unknown codes and a missing camera are only logged.
    */
   public synchronized void setWhiteBalanceMode(Integer modeObj) {
       if(camera == null) {
         Logger3.error(TAG, "setWBMode: Camera object not init.");
      } else {
          String newMode = this.whiteBalanceNames.get(modeObj);
         if(newMode == null) {
            Logger3.error(TAG, "setWBMode: invalid mode integer value.");
         } else {
             Parameters parameters = camera.getParameters();
            String oldMode = parameters.getWhiteBalance();
            // Skipping an unchanged mode avoids a needless setParameters round trip.
            if (oldMode.equals(newMode)) {
               Logger3.error(TAG, "setWBMode: mode has been set." + newMode);
            } else {
               Logger3.debug(TAG, "setWBMode: " + modeObj);
               parameters.setWhiteBalance(newMode);
               camera.setParameters(parameters);
            }
         }
      }

   }

    /**
     * Turns a scale factor into an integer zoom step and returns a percentage for display, or 0
     * when there is no camera, zoom is unsupported or the step is out of range.
     */
    public synchronized float setZoomLevel(float maxScaleFactor, float minScaleFactor, float factor) {
        if (camera == null) {
            Logger3.debug(TAG, "setCameraZoom: camera object is null, can't zoom!");
            return 0.0F;
        }
        Camera.Parameters parameters = camera.getParameters();

        float percent = 0.0F;
        if (parameters.isZoomSupported()) {
            int maxApiZoomLevel = parameters.getMaxZoom();
            int apiZoolLevel;
            // Float.compare matches the maximum exactly; otherwise 1.5 becomes 1.5 * 10 - 10 = 5,
            // and a factor below 1 gives a negative step that the range check rejects.
            if (Float.compare(factor, maxScaleFactor) == 0) {
                // At the maximum scale factor use a fixed zoom level.
                apiZoolLevel = 10;
            } else {
                // Otherwise derive the zoom level from the scale factor.
                apiZoolLevel = (int) (factor * 10 - 10);
            }
            // Make sure that camera zoom level isn't out of range.
            if (apiZoolLevel >= 0 && apiZoolLevel <= maxApiZoomLevel) {
                zoomLevel = apiZoolLevel;
                Logger3.debug("ONSCALE", "set zoom:" + apiZoolLevel);
                parameters.setZoom(apiZoolLevel);
                camera.setParameters(parameters);
                // Maps the factor linearly onto 100 to 492; with minimum 1, maximum 4 and factor
                // 2.5 it gives 392 * 1.5 / 3 + 100 = 296.
                percent = 392 * (factor - minScaleFactor) / (maxScaleFactor - minScaleFactor) + 100;
            }
        }
        return percent;
    }

    /**
     * Never changes the camera; it only logs.
     */
    public void setFocusDistance(float distance) {
      // Camera not support adjust focus distance.
        Logger3.error(TAG, "setFocusDistance: Camera not support adjust focus distance.");
   }

   /**
    * Only value 2 lights the torch and any other value sets flash off; without a camera or flash
    * it only logs, and a RuntimeException from setParameters reaches the caller.
    */
   public synchronized void setFlashlight(int value) {
        if (camera == null || !hasFlash()) {
            Logger3.error(TAG, "set_flashlight: Camera object not init. ingore the flashlight quest");
        } else {
            Camera.Parameters parameters = camera.getParameters();
            if(value == 2) {
                parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
            } else {
                parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
            }
            camera.setParameters(parameters);
        }
   }

    /**
     * Does nothing without a camera or if preview is already running, so repeated calls are
     * harmless.
     */
    public synchronized void startPreview() {
        if(camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
   }

    /**
     * The callback is detached before preview stops, then frame messages still waiting in the
     * handler are removed and the handler reference cleared, so no stale frame reaches the
     * consumer after this returns.
     */
    public synchronized void stopPreview() {
        if(camera != null && previewing) {
            camera.setPreviewCallbackWithBuffer(null);
            this.camera.stopPreview();
            if (previewHandler != null) {
                previewHandler.removeMessages(messageWhat);
            }
            setPreviewHandler(null, 0);
            previewing = false;
        }
   }

    /**
     * Focuses on one area and triggers autofocus, returning false only when there is no camera or
     * focus areas are unsupported; the paths after those checks return true even when
     * setParameters throws.
     */
    public synchronized boolean setFocusArea(Rect rect) {
      if (this.camera == null) {
         Logger3.error(TAG, "submitFocusAreaToCamera: Camera object is NULL");
         return false;
      }

       if (!this.hasFocusAreaSupport()) {
         Logger3.error(TAG, "submitFocusAreaToCamera: not support metering area!");
         return false;
      }

        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Area> areaList = new ArrayList<>();
       // 1000 is the highest weight the platform accepts for an area.
       areaList.add(new Camera.Area(rect, 1000));

      try {
         parameters.setFocusAreas(areaList);
         this.camera.setParameters(parameters);

         // trigger autofocus
         camera.autoFocus(new Camera.AutoFocusCallback() {
            // Runs when the focus attempt ends, whether or not it succeeded, releasing AE and AWB
            // locks and cancelling autofocus.
            public void onAutoFocus(boolean success, Camera camera) {
                restoreAutoLocks();
               getCamera().cancelAutoFocus();
               Logger3.debug(getTag(), "onAutoFocus: " + success);
            }
         });
      }catch (RuntimeException e) {
         Logger3.error(TAG, "Excaption happen when set focus rect:" + parameters.flatten());
         e.printStackTrace();
          return true;
      }

      return true;
   }

   /**
    * Returns a buffer to the camera's queue; ignored when no camera is open, as after closeCamera.
    */
   public synchronized void addCallbackBuffer(byte[] data) {
      if(this.camera != null) {
         this.camera.addCallbackBuffer(data);
      }

   }

   /**
    * Asks the Camera2 service for the stream configuration of the camera whose id equals the given
    * string and turns it into resolution flags; returns 0 when no id matches or access fails.
    */
   @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
   public int queryCameraFormat(Context context, String findCameraId) {
       CameraManager manager = (CameraManager)context.getSystemService(Context.CAMERA_SERVICE);
       int resolution = 0;

      try {
          String[] cameraIds = manager.getCameraIdList();
          String[] idArray = cameraIds;
          int idCount = cameraIds.length;

         for(int index = 0; index < idCount; ++index) {
             String cameraId = idArray[index];
             // The loop keeps going after a match, so the last matching id would win.
             if (cameraId.equals(findCameraId)) {
                 CameraCharacteristics cs = manager.getCameraCharacteristics(cameraId);
                 StreamConfigurationMap map = cs.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                 resolution = LensInfoCollector.resolutionFlagsOf(map);
             }
         }
      } catch (CameraAccessException e) {
          e.printStackTrace();
          Logger3.error(TAG, "setUpCameraOutputs: CameraAccessException: " + e.getMessage());
      }

      return resolution;
   }

   /**
    * Synchronized wrapper around queryCameraFormat; prepareCamera reaches it while already holding
    * the lock, which Java allows because the lock is reentrant.
    */
   @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
   public synchronized int findCameraFormat(Context context, String reqCameraId) {
      return queryCameraFormat(context, reqCameraId);
   }

    /**
     * Releases the camera and marks preview stopped, then releases the texture even if no camera
     * was open; the handler is not cleared here, unlike in stopPreview.
     */
    public synchronized void closeCamera() {
      if(this.camera != null) {
         this.camera.release();
         this.camera = null;
         this.previewing = false;
      }

      // drop the surface texture reference
      if (surfaceTexture != null) {
          // textureId becomes -1 so readers of the static field see that no texture is bound.
          surfaceTexture.release();
          surfaceTexture = null;
          textureId = -1;
      }
   }

    /**
     * Requests AE and AWB locks where supported; it reads parameters straight away, so it expects
     * an open camera, and a rejected setParameters is only logged.
     */
    public void disableAutoLocks() {
        Logger3.debug(TAG, "Disable auto wh and exp for smooth video living");
        aeAwbLocked = true;
        Camera.Parameters parameters = this.camera.getParameters();
        if (parameters.isAutoExposureLockSupported()) {
            parameters.setAutoExposureLock(true);
        }
        if (parameters.isAutoWhiteBalanceLockSupported()) {
            parameters.setAutoWhiteBalanceLock(true);
        }

        try {
            this.camera.setParameters(parameters);
        } catch (RuntimeException re) {
            Logger3.error(TAG, "prepare()->mCamera.setParameters excepton:" + parameters.flatten());
        }

    }

   /**
    * Same question as isPreviewSizeSupported but by direct width and height comparison, logging
    * only the size that matches.
    */
   public synchronized boolean hasPreviewSize(int width, int height) {
      if(this.camera == null) {
         Logger3.debug(TAG, "findDefinedPreviewSize: Camera object is NULL");
         return false;
      } else {
          List<Camera.Size> sizeList = camera.getParameters().getSupportedPreviewSizes();
         if(sizeList != null) {
             Iterator iterator = sizeList.iterator();

            while(iterator.hasNext()) {
                Camera.Size size = (Camera.Size)iterator.next();
                if(size.width == width && size.height == height) {
                   Logger3.debug(TAG, "find user specified resolution:" + width + "*" + height);
                    return true;
                }
            }
         }

         return false;
      }
   }

    /**
     * Returns the stored value, 0 until setExposureCompensation has applied one.
     */
    public synchronized int getExposureCompensation() {
        return this.exposureCompensation;
   }
}

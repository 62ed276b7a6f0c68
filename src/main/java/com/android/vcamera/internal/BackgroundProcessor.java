package com.android.vcamera.internal;

import android.app.Activity;
import android.content.Context;
import android.view.Surface;

import com.gardario.android.anywhere.TVUApplication;

import java.io.IOException;

import org.opencv.android.InstallCallbackInterface;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.tensorflow.lite.gpu.CompatibilityList;

/**
 * background  processor
 *
 */
public abstract class BackgroundProcessor {

  /** Log tag. */
  private static final String LOG_TAG = "BackGroundProcessor";
  protected Context context;
  protected ImageSegmentor segmentor;

  /** Camera frame size. */
  protected int width;
  protected int height;
  protected Mat yuvInput;
  protected Mat yuvBuffer;
  protected Mat tempMat;

  /** Regular RGB image after conversion. */
  protected Mat rgbImage;

  /** Resized input image for TensorFlow. */
  protected Mat resizedInput;

  /** Flag indicating if OpenCV is ready to use. */
  protected boolean openCvReady = false;

  /** Flag indicating if processor is running. */
  protected boolean running = false;

  /** Flag indicating if background segmentation is enabled. */
  protected boolean segmentationEnabled = false;

  protected boolean stopping = false;

  /**
   * Constructor.
   */
  public BackgroundProcessor() {
    // Field initializers run before this body. So openCvLoaderCallback is already set, and the
    // false initializer of openCvReady cannot overwrite a synchronous SUCCESS.
    initOpenCv();
  }

  /**
   * Process the input frame and return the processed output. The implementation of this method
   * depends on the actual type of BackgroundProcessor.
   */
  public abstract byte[] processFrame(byte[] inputFrame, byte[] outputFrame, boolean useGpu);

  /**
   * Initialize OpenCV library using either internal library or OpenCV Manager.
   */
  private void initOpenCv() {
    // The bundled library is tried first. On the async path openCvReady stays false until the
    // manager reports SUCCESS.
    if (!OpenCVLoader.initDebug()) {
      Logger3.debug(LOG_TAG, "Internal OpenCV library not found. Using OpenCV Manager for initialization");
      OpenCVLoader.initAsync("3.4.0", TVUApplication.getAppContext(), openCvLoaderCallback);
    } else {
      Logger3.debug(LOG_TAG, "OpenCV library found inside package. Using it!");
      openCvLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
    }
  }

  /**
   * Callback for OpenCV library initialization.
   */
  private LoaderCallbackInterface openCvLoaderCallback = new LoaderCallbackInterface() {
    @Override
    public void onPackageInstall(int operation, InstallCallbackInterface callback) {
      // Not used
    }

    @Override
    public void onManagerConnected(int status) {
      // Any status other than SUCCESS leaves openCvReady false.
      switch (status) {
        case LoaderCallbackInterface.SUCCESS:
          openCvReady = true;
          break;
        default:
          break;
      }
    }
  };

  /**
   * Close and release segmentor resources.
   */
  protected void releaseSegmentor() {
    if (segmentor != null) {
      segmentor.close();
      segmentor = null;
    }
    Logger3.debug(LOG_TAG, "closeSegmentor: ");
  }

  /**
   * Convert YUV frame to RGB and resize for segmentation.
   *
   * @param yuvFrame input YUV data
   */
  protected void preprocessFrame(byte[] yuvFrame) {
    // Copy frame into YUV Mat
    yuvInput.put(0, 0, yuvFrame);

    // Convert YUV to RGB
    Imgproc.cvtColor(yuvInput, rgbImage, Imgproc.COLOR_YUV2RGB_NV12, 3);
    // Requires start() and a successful loadModel() first, or the Mats or segmentor are null.
    if (ChatSettingView.cameraIndex == 1) {
      flipFrame(rgbImage);
    }
    // The flip happens before the conversion to float. convertTo gets no scale, so values keep
    // their 0–255 range.
    rgbImage.convertTo(rgbImage, CvType.CV_32FC3);

    // Resize to TensorFlow model input size
    Imgproc.resize(rgbImage, resizedInput, new Size(
        segmentor.getInputWidth(),
        segmentor.getInputHeight()));
  }

  /**
   * Clean up all resources.
   */
  public void destroy() {
    // Stop runs before the segmentor is released. After destroy, both start and loadModel are
    // needed again.
    stop();
    releaseSegmentor();
    Logger3.debug(LOG_TAG, "destroy successfully");
  }

  /**
   * Core.flip code 0 flips about the x-axis and 1 about the y-axis. Code -1 flips both, which
   * equals a 180-degree turn.
   */
  protected void flipFrame(Mat frame) {
    if (PreviewStats.getInstance().isMirrorCorrection()) {
      if (CameraState.displayRotation == Surface.ROTATION_270) {
        Core.flip(frame, frame, 0); //Vertical inversion
      } else if (CameraState.displayRotation == Surface.ROTATION_90) {
        Core.flip(frame, frame, 1); //Flip horizontally
      }

    } else {
      if ((CameraState.deviceRotation == 0 && CameraState.displayRotation == Surface.ROTATION_90) ||
          (CameraState.deviceRotation == 90 && CameraState.displayRotation == Surface.ROTATION_270) ||
          (CameraState.deviceRotation == 180 && CameraState.displayRotation == Surface.ROTATION_90)) {
        Core.flip(frame, frame, -1); //Vertical and horizontal inversion
      }
    }
  }

  /**
   * Check if processor is running.
   *
   * @return true if running, false otherwise
   */
  public boolean isRunning() {
    return running;
  }

  /**
   * Enable or disable background segmentation.
   *
   * @param enabled true to enable, false to disable
   */
  public void setSegmentationEnabled(boolean enabled) {
    segmentationEnabled = enabled;
  }

  /**
   * Start background processing.
   *
   *
   * @param width video frame width
   * @param height video frame height
   */
  public void start(Context context,int width, int height) {
    // A size change drops all Mats and the segmentor so they are rebuilt at the new size. The
    // first start always differs from the initial 0x0.
    if (this.width != width || this.height != height) {
      destroy();
    }
    // Assigned after destroy, because stop clears context.
    this.context = context;

    // Save camera size
    this.width = width;
    this.height = height;

    Logger3.debug(LOG_TAG, "start: mWidth = " + this.width +"--mHeight="+ this.height);

    // Initialize buffers if needed
    if (yuvInput == null) {
      // Rows are height plus half the height, with one byte each. For 1280x720 that is 1080 rows
      // by 1280 columns, 1,382,400 bytes, which yuvFrame must fill. Odd heights round the half
      // down.
      yuvInput = new Mat(this.height + this.height / 2,
          this.width, CvType.CV_8UC1);
    }

    if (yuvBuffer == null) {
      yuvBuffer = new Mat(this.height + this.height / 2,
          this.width, CvType.CV_8UC1);
    }

    if (rgbImage == null) {
      rgbImage = new Mat();
    }

    if (tempMat == null) {
      tempMat = new Mat();
    }

    if (resizedInput == null) {
      resizedInput = new Mat();
    }

    running = true;
    Logger3.debug(LOG_TAG, "start successfully");
  }

  /**
   * Load TensorFlow model.
   *
   * @return true if model loaded successfully, false otherwise
   */
  protected boolean loadModel() {
    Logger3.debug(LOG_TAG, "start: load model");
    try {
      // context must be an Activity or the cast throws; only IOException is caught. Call this
      // after start so that context and size are set.
      segmentor = new AlphaBlendFilter((Activity) context,this.width, this.height);
    } catch (IOException e) {
      Logger3.error(LOG_TAG, "Failed to load: " + e.getMessage());
      segmentor = null;
    }

    if (segmentor == null) {
      return false;
    }

    // Try GPU, fallback to CPU
    try (CompatibilityList compatList = new CompatibilityList()) {
      // The GPU delegate is used when the device supports it, otherwise four CPU threads. The list
      // is closed on exit.
      if (compatList.isDelegateSupportedOnThisDevice()) {
        segmentor.useGpuDelegate();
      } else {
        segmentor.setNumThreads(4);
      }

      Logger3.debug(LOG_TAG, "load model success, sizeX = "
          + segmentor.getInputWidth() + ", sizeY = "
          + segmentor.getInputHeight()
          + " , " + compatList.isDelegateSupportedOnThisDevice());

      return true;
    }
  }

  /**
   * Stop background processing and release resources.
   */
  public void stop() {
    Logger3.debug(LOG_TAG, "begin stop");
    // All flags are reset, and a later start must allocate the Mats again. The segmentor is not
    // released here.
    context = null;
    running = false;
    stopping = false;
    segmentationEnabled = false;

    // Mat.release frees native memory right away instead of waiting for garbage collection.
    if (yuvInput != null) {
      yuvInput.release();
      yuvInput = null;
    }

    if (rgbImage != null) {
      rgbImage.release();
      rgbImage = null;
    }

    if (yuvBuffer != null) {
      yuvBuffer.release();
      yuvBuffer = null;
    }

    if (tempMat != null) {
      tempMat.release();
      tempMat = null;
    }

    if (resizedInput != null) {
      resizedInput.release();
      resizedInput = null;
    }

    Logger3.debug(LOG_TAG, "stop successfully");

  }
}

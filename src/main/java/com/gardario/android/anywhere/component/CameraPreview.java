/*
 * Runs a camera preview on this surface and feeds its frames to the native TVUEngine encoder.
 * surfaceCreated opens the camera and picks a preview size, and surfaceChanged sets up NV21
 * preview with this view as frame callback. When setup succeeds it starts a thread that waits a
 * second, starts the encoder and sets encoding. While encoding is set, onPreviewFrame swaps the
 * chroma bytes and hands each frame to the engine. surfaceDestroyed releases the camera, clears
 * encoding and starts a thread that finishes the encoder after a second.
 */
package com.gardario.android.anywhere.component;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Process;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.gardario.android.engine.TVUEngine;

import java.util.Iterator;
import java.util.List;

public class CameraPreview extends SurfaceView  implements Camera.PreviewCallback, 	SurfaceHolder.Callback
{
  /**
   * Static, so the opened camera is shared by every instance and stays open until releaseCamera.
   */
  private static Camera camera;
  private boolean previewing = false;
  /**
   * Kept when openCamera finds no supported size with height 480; they also set the frame length
   * in onPreviewFrame and the size given to the encoder.
   */
  private int previewWidth=640;
  private int previewHeight=480;
  boolean encoding = false;
  private boolean cameraReady = false;
  private PreviewSurfaceHandler previewHelper;
  Build buildInfo = new Build();

  public CameraPreview(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init();
  }

  public CameraPreview(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
    init();
  }

  private void init()
  {
    setZOrderMediaOverlay(true);
    previewHelper = new PreviewSurfaceHandler();
    getHolder().addCallback(this);
  }

  private void setEncoding(boolean encodeOn)
  {
    if (encodeOn)
    {
      encoderStartThread = new EncoderStartThread();
      encoderStartThread.start();
    } else
    {
      // Clearing the flag before the stop thread's one-second wait and native_encoderFinish keeps
      // onPreviewFrame from passing more frames to the encoder.
      encoding = false;
      encoderStopThread = new EncoderStopThread();
      encoderStopThread.start();
    }
  }

  /**
   * Sets up the preview once per opened camera, since cameraReady blocks a second setup. Returns
   * true whether setup runs or is skipped, and false only after an exception, when the camera is
   * also released.
   */
  private boolean startPreview(SurfaceHolder holder)
  {
    Camera.Parameters aParameters;
    try
    {
      aParameters = camera.getParameters();
      if ((camera != null) && (!this.cameraReady)) {
        if (this.previewing)
          camera.stopPreview();
        camera.setDisplayOrientation(0);
        aParameters.setPreviewFormat(ImageFormat.NV21);
        aParameters.setPictureFormat(ImageFormat.JPEG);
        aParameters.setPreviewSize(this.previewWidth, this.previewHeight);

        aParameters.set("orientation", "landscape");
        aParameters.setRotation(0);
        camera.setParameters(aParameters);
        camera.setPreviewDisplay(holder);
        // Registers this view for onPreviewFrame, the only path by which frames reach the encoder.
        camera.setPreviewCallback(this);
        camera.startPreview();
        this.previewing = true;
        this.cameraReady = true;
        return true;
      }
      Log.v("TVUCameraPreview", "CAMERA SETUP ABORT");
      return true;
    }
    catch (Exception e)
    {
      Log.e("TVUCameraPreview", "CAMERA SETUP FAIL!");
      e.printStackTrace();
      releaseCamera();
    }
    return false;
  }

  private void openCamera()
  {
    // Opens the default camera only when none is open and no preview is running; if open throws,
    // it logs and leaves camera null.
    if ((!this.previewing) && (camera == null))
    {
      try
      {
        camera = Camera.open();
      }
      catch (Exception e)
      {
        Log.e("TVUCameraPreview", "CANNOT OPEN CAMERA: " + e.getLocalizedMessage());
        return;
      }

      Camera.Parameters aParameters = camera.getParameters();
      List sizes = aParameters.getSupportedPreviewSizes();

      if (sizes != null)
      {
        Iterator localIterator = sizes.iterator();
        while (localIterator.hasNext())
        {
          Camera.Size s = (Camera.Size)localIterator.next();
          // The first listed size with height 480 wins: a list of 1280x720, 720x480, 640x480 picks
          // 720x480.
          if (s.height == 480)
          {
            this.previewWidth = s.width;
            this.previewHeight = s.height;
            break;
          }
        }
      }

      aParameters.getSupportedPreviewFpsRange();
      // The supported fps ranges are only logged and do not change any setting.
      List fpsList=aParameters.getSupportedPreviewFpsRange();



      if (sizes != null)
      {
        Iterator iterator=fpsList.iterator();
        while(iterator.hasNext()){
          int[] fps=(int[])iterator.next();
            Log.d("TVUCameraPreview","fps:"+fps);
        }
      }
    }
  }

  private void releaseCamera()
  {
    if (camera != null)
    {
      // The callback is cleared first so that no frame arrives for a camera being stopped and
      // released. The flags are reset so a later surface can open and set up the camera again.
      camera.setPreviewCallback(null);
      camera.stopPreview();
      camera.release();
    }

    camera = null;
    this.previewing = false;
    this.cameraReady = false;
  }

  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
    Log.d("TVUCameraPreview", "surfaceChanged");
    if (startPreview(holder))
      setEncoding(true);
  }

  public void surfaceCreated(SurfaceHolder holder)
  {
    Log.d("TVUCameraPreview", "surfaceCreated");
    openCamera();
    this.previewHelper.onSurfaceCreated();
  }

  public void surfaceDestroyed(SurfaceHolder holder)
  {
    Log.d("TVUCameraPreview", "surfaceDestroyed");
    releaseCamera();
    this.previewHelper.onSurfaceDestroyed();
    setEncoding(false);
  }

  public void onPreviewFrame(byte[] data, Camera camera)
  {

    if (encoding) {
      int len = data.length;
      // NV21 holds width*height luma bytes followed by width*height/2 interleaved V,U bytes: at
      // 640x480 that is 307200 + 153600 = 460800.
      int framelength = previewWidth * previewHeight * 3 / 2;
      // swap the interleaved chroma bytes of each pair, except on GT-I9300
      if (len >= framelength && !Build.MODEL.equalsIgnoreCase("GT-I9300"))
        for (int i = previewWidth * previewHeight; i < framelength - 1; i++) {
          byte tem = data[i];
          data[i] = data[i + 1];
          data[i + 1] = tem;
          // The extra increment moves i by two per pass, so each V,U pair becomes U,V exactly
          // once.
          i++;
        }
      Log.d("TVUCameraPreview", "onPreviewFrame,data len:"+data.length);
      TVUEngine.getInstance().native_encoderFrame(data, camera);
    }
  }
  EncoderStartThread encoderStartThread;
  EncoderStopThread encoderStopThread;
  private class EncoderStartThread extends Thread
  {
    @Override
    public void run()
    {
      // Higher values mean lower priority on Android, so encoder startup runs in the background,
      // and the sleep delays it one second after preview starts.
      Process.setThreadPriority(10);
      try {
        Thread.sleep(1000L);
      }
      catch (Exception localException) {
      }

      Log.v("TVUCameraPreview", "Encoder Start at " + CameraPreview.this.previewWidth + " x " + CameraPreview.this.previewHeight);
      String encodePath = "/mnt/sdcard" + "/camframestest.h264";
      String result = TVUEngine.getInstance().native_encoderStart(encodePath, CameraPreview.this.previewWidth, CameraPreview.this.previewHeight);
      // encoding turns on only after native_encoderStart returns, so until then onPreviewFrame
      // drops frames.
      CameraPreview.this.encoding = true;
      Log.v("TVUCameraPreview", "ENCODER START,result:" + result);
    }
  }

  private class EncoderStopThread extends Thread
  {
    public void run()
    {
      Process.setThreadPriority(10);
      try
      {
        Thread.sleep(1000L);
      }
      catch (Exception localException)
      {
      }
      TVUEngine.getInstance().native_encoderFinish();
    }
  }
}

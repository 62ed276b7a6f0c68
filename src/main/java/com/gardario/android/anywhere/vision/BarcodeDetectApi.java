/*
 * Scans camera preview frames for QR codes with the Play Services vision BarcodeDetector and
 * reports each tracked barcode through a tracker drawn on a GraphicOverlay. attachView builds the
 * detector once a GraphicOverlay is supplied, and start launches a worker thread. The camera
 * callback onFrameAvailable hands frames to that thread through a single-slot buffer guarded by
 * frameLock, and the worker wraps each accepted buffer in a Frame and passes it to the detector
 * outside the lock. stop and release end the worker by clearing running and waking it. attachView
 * must come before start, since startDetection reads overlay.
 */
package com.gardario.android.anywhere.vision;

import android.content.Context;
import android.graphics.ImageFormat;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;

import com.android.vcamera.internal.CameraController2;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.SettingsHelper;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.gardario.android.anywhere.TVUApplication;

import java.nio.ByteBuffer;

/**
 * 二维码扫描实现
 */
public class BarcodeDetectApi extends SettingsHelper implements GraphicTracker.TrackerListener {
    private static final String TAG = "BarcodeDetectApi";

    /**
     * Cleared by stopDetection to end the worker loop, and set again by startDetection before a
     * new worker starts.
     */
    private volatile boolean running = true;
    /**
     * Monitor guarding frameData: the worker waits on it, and both onFrameAvailable and
     * stopDetection notify it.
     */
    private final byte[] frameLock = new byte[0];
    /**
     * The single pending frame, where null means the slot is free; the camera callback fills it
     * and the worker consumes and clears it.
     */
    private byte[] frameData;

    private Context context;
    private volatile BarcodeDetector detector;
    private GraphicOverlay overlay;
    private ReceiveFrameThread processThread;

    BarcodeDetectApi(Context context){
        this.context = context;
    }

    @Override
    public void onUpdate(Object data) {

    }

    @Override
    public void onTargetFound(int id, Object item) {

    }

    @Override
    public void onTargetLost() {

    }

    @Override
    public void onFrameAvailable(byte[] data) {
        // Only one frame is held at a time: a frame arriving before the worker has taken the
        // previous one is dropped, so detection never queues behind the camera.
        synchronized (frameLock){
            if(frameData == null){
                frameData = data;
                frameLock.notifyAll();
            }
        }
    }

    @Override
    public void release() {
        stopDetection();
        detector.release();
        detector = null;
    }

    @Override
    public void onTouchEvent(MotionEvent event) {

    }

    @Override
    public void attachView(View overlay) {
        super.attachView(overlay);
        // Only a GraphicOverlay triggers setupDetector; with any other view the detector and
        // overlay stay unset.
        if(overlay instanceof GraphicOverlay){
            this.overlay = (GraphicOverlay) overlay;
            setupDetector(this.overlay);
        }

    }

    @Override
    public void start() {
        startDetection();
    }

    @Override
    public void stop() {
        stopDetection();
    }

    /**
     * Sets up Google Play Services Barcode Vision Detector in QR code scan mode
     */
    public void setupDetector(GraphicOverlay overlay) {
        this.overlay = overlay;
        detector = new BarcodeDetector.Builder(TVUApplication.getAppContext()).setBarcodeFormats(Barcode.QR_CODE).build();
        BarcodeProcessorFactory barcodeProcessorFactory = new BarcodeProcessorFactory(this, overlay);
        // The MultiProcessor asks the factory for a new tracker for each barcode it starts
        // tracking, so each barcode gets its own graphic.
        MultiProcessor.Builder<Barcode> multiProcessorBuilder = new MultiProcessor.Builder<>(barcodeProcessorFactory);
        detector.setProcessor(multiProcessorBuilder.build());
        // A detector that is not operational is only logged; setup continues and frames are still
        // passed to it.
        if(!detector.isOperational()) {
            Logger4.warn(TAG, "Detector dependencies are not yet available.");
        }
    }

    private void startDetection(){
        // Facing 0 tells the overlay not to mirror x coordinates; the image size is the landscape
        // preview size from computePreviewSize.
        overlay.setImageInfo(computePreviewSize().getWidth(), computePreviewSize().getHeight(), 0);
        // The null check keeps repeated start calls from launching a second worker; running is set
        // before start so a worker started after a stop does not exit at once.
        if (processThread == null){
            processThread = new ReceiveFrameThread("ProcessReceiveFrameThread");
            running = true;
            processThread.start();
        }
    }

    private void stopDetection(){
        // Cleared before notifying so the woken worker sees it and returns; join then waits for
        // any receiveFrame call in progress before the thread reference is dropped.
        running = false;
        if(processThread != null){
            synchronized (frameLock){
                frameLock.notifyAll();
            }
            try {
                processThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            processThread = null;
        }
    }

    private Size computePreviewSize(){
        // Orders the camera's preview dimensions so the result is landscape whatever is reported:
        // 720x1280 and 1280x720 both become Size(1280, 720).
        int width = CameraController2.getInstance().getPreviewSize().getWidth();
        int height = CameraController2.getInstance().getPreviewSize().getHeight();
        if(width > height){
            int tmp = width;
            width = height;
            height = tmp;
        }
        return new Size(height, width);
    }

    private boolean isSupportedFormat(int format){
        return (format == ImageFormat.NV16 || format == ImageFormat.YV12 ||
        format == ImageFormat.NV21);
    }

    private class ReceiveFrameThread extends Thread {

        ReceiveFrameThread(String name){
            super(name);
        }

        @Override
        public void run() {
            super.run();
            Frame frame = null;
            while (true){
                frame = null;
                synchronized (frameLock){
                    if(!running)
                        return;
                    // Loops on the condition to survive spurious wakeups; a notify from
                    // stopDetection leaves frameData null but clears running, which ends the wait.
                    while(running && frameData == null){
                        try {
                            frameLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if(!running)
                        return;
                    // Accepts only buffers larger than one byte per pixel, which a YUV image such
                    // as NV21 is: for 1280x720 that is 1382400 bytes against 921600 pixels.
                    // Smaller buffers are discarded.
                    if (computePreviewSize().getWidth() * computePreviewSize().getHeight() < frameData.length) {
                        // A camera format not in the supported list is labeled NV21 for the
                        // detector.
                        int format = isSupportedFormat(CameraController2.getInstance().getImageFormat()) ? CameraController2.getInstance().getImageFormat() : ImageFormat.NV21;
                        frame = (new Frame.Builder()).setImageData(ByteBuffer.wrap(frameData), computePreviewSize().getWidth(), computePreviewSize().getHeight(), format).build();
                    }
                    // Cleared whether or not the frame was accepted, so the next camera frame can
                    // be stored.
                    frameData = null;
                }
                if(frame != null){
                    // Detection runs outside the lock so onFrameAvailable is not blocked while the
                    // detector works.
                    detector.receiveFrame(frame);
                }
            }
        }
    }

}

/*
 * Holds one shared connection to the vendor algorithm service and registers its vendor capture
 * request keys when the class loads. initAlgoService starts a callback HandlerThread, binds one of
 * two service interfaces depending on isSupportVAS, and stores the wrapped result as algoService.
 * Message 0 on that thread's handler releases it. RawVifSnapController calls isAlgoUnavailable
 * before calling through algoInterface.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.vivo.vivo3rdalgointerface.Vivo3rdAlgoServiceInterface;
import com.vivo.vivo3rdalgointerface.VivoAlgoInterface;
import com.vivo.vivo3rdalgointerface.exception.ServiceConnectFailedException;

public final class AlgoServiceManager implements Handler.Callback {
    /**
     * Published through double-checked locking; volatile makes a fully constructed instance
     * visible to other threads.
     */
    public static volatile AlgoServiceManager instance;
    /**
     * One callback object, shared by both binding paths.
     */
    public final Vivo3rdAlgoCallback serviceCallback = new Vivo3rdAlgoCallback();
    /**
     * Chooses the binding path inside the initAlgoService task, so it must be set before that task
     * runs.
     */
    public boolean isSupportVAS = false;
    public HandlerThread callbackThread;
    /**
     * Null until the initAlgoService task stores the provider it built.
     */
    public AlgoContextProvider algoService;
    public VivoCaptureService algoInterface;

    public static AlgoServiceManager getInstance() {
        if (instance == null) {
            synchronized (AlgoServiceManager.class) {
                if (instance == null) {
                    instance = new AlgoServiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * algoService is assigned only inside the task handed to PipelineHolder.instance.execute, not
     * directly by this method.
     */
    public final void initAlgoService(final Context context) {
        PipelineHolder.instance.execute(() -> {
            CaptureTrace.beginSection("initAlgoService");
            VCameraLog.logDebug("Vivo3rdAlgoInterface", "initAlgoService start isSupportVAS:" + isSupportVAS);
            callbackThread = new HandlerThread("AlgoCallbackThread");
            callbackThread.start();
            // Routes messages on the callback thread to handleMessage below.
            new Handler(callbackThread.getLooper(), this);
            VivoAlgoInterface vivoAlgoInterface = VivoAlgoInterface.getInstance();
            AlgoContextProvider provider;
            // With VAS support, VivoAlgoInterface binds with the callback passed per call.
            // Otherwise Vivo3rdAlgoServiceInterface receives the callback at getInstance and binds
            // with only the context.
            if (isSupportVAS) {
                try {
                    vivoAlgoInterface.bindService(context, serviceCallback);
                } catch (ServiceConnectFailedException ex) {
                    VCameraLog.logError("Vivo3rdAlgoInterface", "init to bind service failed, " + "ServiceConnectFailedException " + ex.getMessage());
                }
                provider = new VivoAlgoController(vivoAlgoInterface);
            } else {
                Vivo3rdAlgoServiceInterface algoServiceInterface = Vivo3rdAlgoServiceInterface.getInstance(serviceCallback);
                try {
                    algoServiceInterface.bindService(context);
                } catch (Vivo3rdAlgoServiceInterface.ServiceConnectFailedException ex) {
                    VCameraLog.logError("Vivo3rdAlgoInterface", "init to bind service failed, " + "ServiceConnectFailedException " + ex.getMessage());
                }
                provider = new NativeVivoAlgoInterface(algoServiceInterface);
            }
            algoService = provider;

            VCameraLog.logDebug("Vivo3rdAlgoInterface", "initAlgoService end");
            CaptureTrace.endSection("initAlgoService");
        });
    }

    public final boolean isAlgoUnavailable() {
        // The Exception is created only so the log shows the caller's stack, and only when logging
        // is enabled. The null check is returned either way.
        if (VCameraLog.enabled && algoInterface == null) {
            Exception e = new Exception();
            Log.e("VCameraSdk",
                    "CAMAP_ERROR:[Vivo3rdAlgoInterface][Thread: " + Thread.currentThread().getName()
                    + "] VIVO_ERROR: Please call Vivo3rdAlgoInterface#initVivoAlgoPowerQuery before use", e);
        }

        return algoInterface == null;
    }

    @Override
    public final boolean handleMessage(Message message) {
        LogUtil.appendAndLog(new StringBuilder("mAlgoHandler handleMessage what is :"), message.what, "Vivo3rdAlgoInterface");
        // Only what 0 is handled: it releases algoService, which needs the init task to have
        // stored it. Returning false lets the Handler's own handleMessage run as well.
        switch (message.what) {
            case 0:
                algoService.release();
                break;
        }

        return false;
    }

    static {
        // Registers vendor keys with their value types at class initialization, before any
        // instance exists. Float-array keys pass float[].class through new float[0].getClass().
        CaptureKeyFactory.createKey("vivo.control.currentModeEx", Long.class);
        CaptureKeyFactory.createKey("vivo.control.reqID", Integer.class);
        CaptureKeyFactory.createKey("vivo.control.Vivo3rdAlgoAECFrameControl", new float[0].getClass());
        CaptureKeyFactory.createKey("vivo.control.max_sensor_gain", Float.class);
        CaptureKeyFactory.createKey("vivo.control.hdr_gain", Float.class);
        CaptureKeyFactory.createKey("vivo.control.hdr_shutter", Float.class);

        CaptureKeyFactory.createKey("vivo.feedback.AWBFrameControlCCT", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.ISPDigitalGain", Float.class);
        CaptureKeyFactory.createKey("vivo.control.sensor_gain", Float.class);
        CaptureKeyFactory.createKey("vivo.control.superNsMergeNum", Integer.class);
        CaptureKeyFactory.createKey("vivo.camera.superns.exposureinfo", new float[0].getClass());
        CaptureKeyFactory.createKey("vivo.feedback.AWBFrameControlRGain", Float.class);
        CaptureKeyFactory.createKey("vivo.feedback.AWBFrameControlGGain", Float.class);
        CaptureKeyFactory.createKey("vivo.feedback.AWBFrameControlBGain", Float.class);
        CaptureKeyFactory.createKey("vivo.control.hdr_gain", Float.class);
        CaptureKeyFactory.createKey("vivo.control.hdr_shutter", Float.class);

        CaptureKeyFactory.createKey("vivo.parameter.enableHwMFNR", Integer.class);
        CaptureKeyFactory.createKey("vivo.control.camera_id", Integer.class);
        CaptureKeyFactory.createKey("vivo.parameter.crop_region_sat", Rect.class);
        CaptureKeyFactory.createKey("vivo.feedback.satFaceRect", int[].class);
        CaptureKeyFactory.createKey("vivo.feedback.RealGain", Float.class);
        CaptureKeyFactory.createKey("vivo.feedback.AdrcGain", Float.class);
        CaptureKeyFactory.createKey("vivo.feedback.AWBFrameControlRGain", Float.class);
        CaptureKeyFactory.createKey("vivo.feedback.AWBFrameControlBGain", Float.class);
        CaptureKeyFactory.createKey("vivo.feedback.AWBFrameControlGGain", Float.class);
        CaptureKeyFactory.createKey("vivo.feedback.AWBFrameControlCCT", Integer.class);
        CaptureKeyFactory.createKey("vivo.feedback.ISPDigitalGain", Float.class);

        CaptureKeyFactory.createKey("vivo.control.localtime", String.class);

        CaptureKeyFactory.createKey("vivo.control.sensor_gain", Float.class);
        CaptureKeyFactory.createKey("vivo.camera.superns.exposureinfo", new float[0].getClass());

        CaptureKeyFactory.createKey("vivo.control.Vivo3rdAlgoAECFrameControl", new float[0].getClass());
        CaptureKeyFactory.createKey("vivo.control.max_sensor_gain", Float.class);
    }
}

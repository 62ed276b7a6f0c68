package com.android.vcamera.internal;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.vivo.vivo3rdalgointerface.Vivo3rdAlgoServiceInterface;

/**
 * Process-wide entry to the algorithm service that snaps hand their frames to. Obtain it only
 * through getInstance.
 */
public final class Engine {
    public static volatile Engine instance;
    /**
     * Application context, set by CameraBootstrap.init.
     */
    public Context context;
    public FrameCallback service;
    public HandlerThread callbackThread;

    public static Engine getInstance() {
        if (instance == null) {
            synchronized (Engine.class) {
                if (instance == null) {
                    instance = new Engine();
                }
            }
        }
        return instance;
    }

    /**
     * The service is created on first use: the VAS service when AlgoServiceManager binds VAS,
     * otherwise the legacy one. Its callbacks run on one callback thread.
     */
    public final synchronized FrameCallback obtainService() {
        if (service == null) {
            callbackThread = new HandlerThread("AlgoServiceCallbackThread");
            callbackThread.start();
            Handler handler = new Handler(callbackThread.getLooper());
            AlgoServiceManager manager = AlgoServiceManager.getInstance();
            if (manager.isSupportVAS) {
                service = new VasAlgoProcessor(handler);
            } else {
                service = new VivoAlgoService(Vivo3rdAlgoServiceInterface.getInstance(manager.serviceCallback), handler);
            }
        }
        return service;
    }
}

/*
 * Holds one lazily created instance that owns a dedicated looper thread and moves algorithm
 * release work onto it. Each public release method logs and then posts its internal method with
 * format 35 to that thread. The work therefore runs off the caller's thread and in posting order.
 * Each internal method passes a flag to the algo service's attachFrameListener, then releases all
 * YUV_420_888 images from the default image source. The pending task list is shared and cleared
 * under its own lock.
 */
package com.android.vcamera.internal;

import android.graphics.ImageFormat;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.CopyOnWriteArrayList;

public final class AlgorithmProxy {
    /**
     * Volatile, so a thread that sees a non-null value in the unlocked check also sees a fully
     * constructed object.
     */
    public static volatile AlgorithmProxy instance = null;

    public final CopyOnWriteArrayList pendingTasks = new CopyOnWriteArrayList<>();
    public final Handler handler; // 直接引用Handler

    /**
     * Each construction starts a new thread; getInstance creates at most one instance for callers
     * that go through it.
     */
    public AlgorithmProxy() {
        HandlerThread consumerThread = new HandlerThread("consumerThread"); // 创建 HandlerThread
        consumerThread.start();  // 启动线程
        this.handler = new Handler(consumerThread.getLooper()); // 初始化 Handler
    }


    // 获取单例实例
    public static AlgorithmProxy getInstance() {
        if (instance == null) {
            synchronized (AlgorithmProxy.class) {
                if (instance == null) {
                    instance = new AlgorithmProxy();
                }
            }
        }
        return instance;
    }
    public final void releaseInternal(int format) {
        // 获取algoService
        AlgoServiceManager algoServiceManager = AlgoServiceManager.getInstance();
        // False marks the plain release; releaseAfterDummyDevicesCloseInternal differs only in
        // passing true.
        BooleanValue afterDummyClose = new BooleanValue(false);
        //关闭算法引擎
        algoServiceManager.algoService.attachFrameListener(afterDummyClose, format);
        ImageSources.DEFAULT.releaseAllImages(ImageFormat.YUV_420_888);
    }

//释放算法引擎
    public final void releaseAlgorithm() {
        VCameraLog.logDebug("VivoAlgorithmProxy", "release algorithm format\uff1a35");
        handler.post(()-> releaseInternal(35));
    }
    public final void releaseAfterDummyDevicesCloseInternal(int format) {
        // 获取algoService
        AlgoServiceManager algoServiceManager = AlgoServiceManager.getInstance();
        BooleanValue afterDummyClose = new BooleanValue(true);
        //关闭算法引擎
        algoServiceManager.algoService.attachFrameListener(afterDummyClose, format);
        ImageSources.DEFAULT.releaseAllImages(ImageFormat.YUV_420_888);
    }
    public final void releaseAfterDummyDevicesClose() {
        VCameraLog.logDebug("VivoAlgorithmProxy", "releaseAfterDummyDevicesClose\uff1a35");
        handler.post(()-> releaseAfterDummyDevicesCloseInternal(35));
    }

    public final void resetTaskCount() {
        // Locking the list itself keeps this check and clear from interleaving with other code
        // that synchronizes on pendingTasks.
        synchronized (pendingTasks) {
            VCameraLog.logDebug("VivoAlgorithmProxy", "try resetTaskCount");
            long time = System.currentTimeMillis();
            // The list is cleared only when it holds at least one entry and the current wall-clock
            // time in milliseconds exceeds 20000.
            if (pendingTasks.size() > 0 && time > 20000L) {
                pendingTasks.clear();
                VCameraLog.logError("VivoAlgorithmProxy", "resetTaskCount");
            }
        }
    }
}

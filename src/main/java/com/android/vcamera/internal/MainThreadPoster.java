/*
 * Lazily creates named background threads with their own message loop and hands out handlers bound
 * to them, keeping one task handler and one main handler on a shared instance. All three static
 * methods synchronize on the class, so two threads cannot both create the same lazy handler.
 */
package com.android.vcamera.internal;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;

public final class MainThreadPoster {
    /**
     * Map each created handler to its thread and each thread name to its thread ID; a second
     * thread with the same name overwrites the ID entry but adds another handler entry.
     */
    public static final HashMap threadByHandler = new HashMap();
    public static final HashMap threadIdByName = new HashMap();
    public Handler backgroundHandler;
    public Handler handler;
    public Handler referenceHandler;
    public Handler taskHandler;

    public static synchronized Handler getTaskHandler() {
        MainThreadPoster mainThreadPoster = SingletonHolder2.instance;
        if (mainThreadPoster.taskHandler == null) {
            mainThreadPoster.taskHandler = createHandler("VIEngine-Task");
        }
        return mainThreadPoster.taskHandler;
    }

    /**
     * Creates the "VIEngine-Main" thread on the first call and returns the same handler
     * afterwards.
     */
    public static synchronized Handler getHandler() {
        MainThreadPoster mainThreadPoster = SingletonHolder2.instance;
        if (mainThreadPoster.handler == null) {
            mainThreadPoster.handler = createHandler("VIEngine-Main");
        }
        return mainThreadPoster.handler;
    }

    public static synchronized Handler createHandler(String threadName) {
        Handler handler;
        synchronized (MainThreadPoster.class) {
            HandlerThread handlerThread = new HandlerThread(threadName);
            handlerThread.start();
            // getLooper waits until the started thread has set up its looper, so the handler is
            // usable as soon as it is returned.
            handler = new Handler(handlerThread.getLooper(), null);
            threadByHandler.put(handler, handlerThread);
            threadIdByName.put(threadName, Integer.valueOf(handlerThread.getThreadId()));
        }
        return handler;
    }
}

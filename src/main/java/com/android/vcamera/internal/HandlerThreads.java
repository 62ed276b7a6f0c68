/*
 * Hands out Handlers bound to dedicated HandlerThreads, creating a thread only when the caller has
 * no handler yet, and records each new thread's id in the static threadIds map keyed by its
 * handler; entries are added here but never removed.
 */
package com.android.vcamera.internal;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;

public final class HandlerThreads {

    public static final HashMap threadIds = new HashMap();

    public Handler primaryHandler;
    public Handler secondaryHandler;

    /**
     * Synchronized on the class, so concurrent calls here don't interleave their map updates; a
     * non-null handler is returned as is and threadName is then not read.
     */
    public static synchronized Handler getOrCreateHandler(final Handler handler, final String threadName) {
        Handler modeWorkHandler = handler;
        if (modeWorkHandler == null) {
            var handlerThread = new HandlerThread(threadName);
            if ("camera_task".equals(threadName)) {
                handlerThread.setPriority(Thread.MAX_PRIORITY);
            }
            if (threadName.equals("recorder_task")
                    || threadName.equals("video_record_task")
                    || threadName.equals("audio_record_task")) {
                ConstantsHolder2.defaultInstance.getClass();
            }

            // start must come before getLooper, which returns null for a thread that has not
            // started.
            handlerThread.start();
            modeWorkHandler = new Handler(handlerThread.getLooper());
            threadIds.put(modeWorkHandler, handlerThread.getThreadId());
        }
        return modeWorkHandler;
    }
}

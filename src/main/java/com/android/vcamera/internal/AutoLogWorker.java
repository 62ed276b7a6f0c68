/*
 * Keeps a process-wide list of WorkItem entries keyed by a long id, behind a lazily created
 * singleton that also starts a background HandlerThread. getInstance builds the single instance
 * with double-checked locking. findOrCreateEntry looks up or adds entries while holding lock, so
 * callers on different threads get one entry per id.
 */
package com.android.vcamera.internal;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.Iterator;

public final class AutoLogWorker {
    /**
     * Volatile so the unsynchronized first check in getInstance sees a fully constructed object
     * published by another thread.
     */
    public static volatile AutoLogWorker instance;
    public final ArrayList entries = new ArrayList();
    /**
     * findOrCreateEntry scans and adds to entries only while holding this monitor.
     */
    public final Object lock = new Object();
    public final HandlerThread workerThread;

    public AutoLogWorker() {
        Runnable runnable = this::onWorkerTask;
        workerThread = new HandlerThread("Acme_AutoLog_Worker");
        // Started before getLooper is called, because getLooper returns null for a thread that has
        // not been started.
        workerThread.start();
        new Handler(workerThread.getLooper());
    }

    public static AutoLogWorker getInstance() {
        if (instance == null) {
            synchronized (AutoLogWorker.class) {
                if (instance == null) {
                    instance = new AutoLogWorker();
                }
            }
        }
        return instance;
    }

    public final void onWorkerTask() {
    }

    // Returns the entry with the given id, creating and storing it if absent.
    public final WorkItem findOrCreateEntry(long id) {
        synchronized (lock) {
            WorkItem existing = null;
            Iterator iterator = entries.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                WorkItem workItem = (WorkItem) iterator.next();
                if (workItem.loggerId == id) {
                    existing = workItem;
                    break;
                }
            }
            // The scan is linear in the number of stored ids, and nothing in this class removes an
            // entry once added.
            if (existing == null) {
                existing = new WorkItem(id);
                entries.add(existing);
            }
            return existing;
        }
    }
}

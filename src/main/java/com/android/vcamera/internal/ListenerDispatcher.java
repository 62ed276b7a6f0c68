/*
 * Queues events and delivers each one to every registered listener, either directly through
 * dispatchTo or posted to the listener's Looper. beginBatch and endBatch nest a counter, so events
 * raised inside a batch are delivered together when the outermost batch closes. dispatchIfIdle
 * delivers only when no batch is open.
 */
package com.android.vcamera.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class ListenerDispatcher<T, E> {
    private final CopyOnWriteArraySet<E> callbacks = new CopyOnWriteArraySet();
    /**
     * Maps each listener to its Looper. A listener added without one maps to a plain Object
     * marker, which means delivery on the dispatching thread.
     */
    private final Hashtable<T, Object> listeners = new Hashtable();
    private int refCount = 0;

    protected abstract void dispatchTo(T t, E e);

    private void dispatchPending() {
        // Delivery works on a snapshot of the keys, so listeners added or removed during delivery
        // do not change this pass.
        Set<T> handledSet = new HashSet(this.listeners.keySet());
        if (handledSet.size() > 0) {
            // Holds one Handler per Looper for this pass, so listeners that share a Looper reuse
            // the same Handler.
            Map<Looper, Handler> handledMainloop = new HashMap();
            for (T key : handledSet) {
                Object obj = this.listeners.get(key);
                for (E e : this.callbacks) {
                    if (e != null) {
                        if (obj == null) {
                            SdkLog.e("MicroMsg.SDK.MStorageEvent", "handle listener fatal unknown bug");
                        } else if (obj instanceof Looper) {
                            Looper looper = (Looper) obj;
                            Handler handler = (Handler) handledMainloop.get(looper);
                            if (handler == null) {
                                handler = new Handler(looper);
                                handledMainloop.put(looper, handler);
                            }
                            handler.post(new BoundCall(this, key, e));
                        } else {
                            dispatchTo(key, e);
                        }
                    }
                }
            }
            // The queue is emptied only when at least one listener existed. With no listeners,
            // events stay queued for a later dispatch.
            this.callbacks.clear();
        }
    }

    public void addListener(T t, Looper looper) {
        // A listener that is already present keeps its first Looper, and adding it again does
        // nothing.
        if (!this.listeners.containsKey(t)) {
            if (looper != null) {
                this.listeners.put(t, looper);
            } else {
                this.listeners.put(t, new Object());
            }
        }
    }

    public void dispatchIfIdle() {
        if (!isBusy()) {
            dispatchPending();
        }
    }

    public boolean addCallback(E e) {
        // As a set, the queue rejects an event equal to one already queued and returns false.
        return this.callbacks.add(e);
    }

    public boolean isBusy() {
        return this.refCount > 0;
    }

    public void beginBatch() {
        this.refCount++;
    }

    public void removeListener(T t) {
        this.listeners.remove(t);
    }

    public void clearListeners() {
        this.listeners.clear();
    }

    public void endBatch() {
        this.refCount--;
        // The count is clamped at zero, so an extra endBatch cannot leave it negative. Every call
        // that reaches zero dispatches.
        if (this.refCount <= 0) {
            this.refCount = 0;
            dispatchPending();
        }
    }
}

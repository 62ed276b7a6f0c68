/*
 * Keeps, for each event name, a concurrent queue of listeners and calls them synchronously on the
 * emitting thread in the order they were added. Registration, removal and emission may run on
 * different threads. A once listener is a wrapper that removes itself before calling the wrapped
 * listener, and removeListener also matches a wrapper by its wrapped listener.
 */
package com.android.vcamera.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

// A simple event bus for decoupling components.
public class EventBus2 {

    /**
     * An event keeps its queue, even when empty, until removeAllListeners or clearAll.
     */
    private ConcurrentMap<String, ConcurrentLinkedQueue<Listener>> listenersByEvent;

    public interface Listener {
        public void call(Object... args);
    }

    public EventBus2() {
        listenersByEvent = new ConcurrentHashMap<String, ConcurrentLinkedQueue<Listener>>();
    }

    public boolean hasListeners(String event) {
        ConcurrentLinkedQueue<Listener> listeners = listenersByEvent.get(event);
        return (listeners != null && !listeners.isEmpty());
    }

    public List<Listener> getListeners(String event) {
        ConcurrentLinkedQueue<Listener> listeners = listenersByEvent.get(event);
        if (listeners != null) {
            // A copy, so changes to the result do not touch the registered listeners.
            return new ArrayList<Listener>(listeners);
        }
        return new ArrayList<Listener>(0);
    }

    public EventBus2 emit(String event, Object... args) {
        ConcurrentLinkedQueue<Listener> listeners = listenersByEvent.get(event);
        if (listeners != null) {
            // Iteration over the concurrent queue tolerates changes during emit; an exception from
            // a listener stops the rest from being called.
            for (Listener listener : listeners) {
                listener.call(args);
            }
        }
        return this;
    }

    public EventBus2 clearAll() {
        listenersByEvent.clear();
        return this;
    }

    public EventBus2 removeAllListeners(String event) {
        listenersByEvent.remove(event);
        return this;
    }

    public EventBus2 removeListener(String event, Listener listener) {
        ConcurrentLinkedQueue<Listener> listeners = listenersByEvent.get(event);
        if (listeners != null) {
            Iterator<Listener> it = listeners.iterator();
            while (it.hasNext()) {
                Listener targetListener = it.next();
                // Removes only the first match, so a listener added twice stays registered once.
                if (sameListener(listener, targetListener)) {
                    it.remove();
                    break;
                }
            }
        }
        return this;
    }

    public EventBus2 addListener(String event, Listener listener) {
        ConcurrentLinkedQueue<Listener> listeners = listenersByEvent.get(event);
        if (listeners == null) {
            listeners = new ConcurrentLinkedQueue<Listener>();
            // If another thread added a queue first, its queue is used, so no listener is lost in
            // the race.
            ConcurrentLinkedQueue<Listener> currentListeners =
                    listenersByEvent.putIfAbsent(event, listeners);
            if (currentListeners != null) {
                listeners = currentListeners;
            }
        }
        // Duplicates are allowed; the same listener added twice is called twice per emit.
        listeners.add(listener);
        return this;
    }

    public EventBus2 addOnceListener(String event, Listener listener) {
        return addListener(event, new OnceListener(event, listener));
    }

    private class OnceListener implements Listener {
        public final Listener listener;
        public final String eventName;

        public OnceListener(String eventName, Listener listener) {
            this.eventName = eventName;
            this.listener = listener;
        }

        @Override
        public void call(Object... args) {
            // Removed before calling, so an emit of the same event from inside the callback does
            // not reach it again.
            removeListener(eventName, this);
            listener.call(args);
        }
    }

    private static boolean sameListener(Listener listenerA, Listener listenerB) {
        // Throws NullPointerException when the listener to remove is null.
        if (listenerA.equals(listenerB)) {
            return true;
        }
        if (listenerB instanceof OnceListener) {
            return listenerA.equals(((OnceListener) listenerB).listener);
        }
        return false;
    }
}

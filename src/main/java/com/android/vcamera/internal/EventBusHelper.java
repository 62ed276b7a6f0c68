/*
 * Lazily created singleton around the default greenrobot EventBus. EventBus.register throws for an
 * already registered subscriber, so the isRegistered checks let callers register or unregister an
 * Activity repeatedly without error.
 */
package com.android.vcamera.internal;

import android.app.Activity;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {
    private static final String TAG = "EventBusHelper";
    private static volatile EventBusHelper instance;
    private EventBus bus = null;

    private EventBusHelper() {
    }

    /**
     * Double-checked locking. The volatile field makes the published instance visible to other
     * threads.
     */
    public static EventBusHelper getInstance() {
        if (instance == null) {
            synchronized (EventBusHelper.class) {
                if (instance == null) {
                    instance = new EventBusHelper();
                }
            }
        }
        return instance;
    }

    public EventBus getBus() {
        if (bus == null) {
            synchronized (EventBusHelper.class) {
                if (bus == null) {
                    bus = EventBus.getDefault();
                }
            }
        }
        return bus;
    }

    /**
     * An Activity that is already registered is left as it is.
     */
    public void register(Activity activity) {
        EventBus bus = getBus();
        if (!bus.isRegistered(activity)) {
            bus.register(activity);
        }
    }

    public void unregister(Activity activity) {
        EventBus bus = getBus();
        if (bus.isRegistered(activity)) {
            bus.unregister(activity);
        }
    }
}

package com.android.vcamera.internal;

import android.os.Looper;

/**
 * Checks access to an event bus.
 */
public interface EventSubscriber {
    /**
     * Called when the given event bus is accessed.
     *
     * @param event
     *            The event bus being accessed.
     */
    void onEvent(Event event);

    /**
     * Allows access from any thread.
     */
    EventSubscriber NO_OP = event -> {
        // Do nothing
    };

    // Allows access only from the main thread.
    EventSubscriber MAIN_THREAD_CHECKER = event -> {
        // A thread with no looper has a null myLooper(), which also differs from the main looper,
        // so it throws too.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(
                    "Event bus " + event + " accessed from non-main thread "
                            + Looper.myLooper());
        }
    };
}

/*
 * Provides static helpers around kotlinx coroutines event loops. One binds a new event loop to the
 * calling thread, one runs a block in place, and one drives the calling thread's current event
 * loop by a single step.
 */
package com.android.vcamera.internal;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.EventLoop;

import org.jetbrains.annotations.NotNull;

public final class CoroutineHelpersKt {
    @NotNull
    public static final EventLoop createCurrentThreadContext() {
        // The dispatcher is bound to whichever thread calls this method, not to a thread chosen
        // later.
        return new ThreadBoundDispatcher(Thread.currentThread());
    }

    public static final void invokeBlock(@NotNull Function0<Unit> block) {
        block.invoke();
    }

    @InternalApi
    public static final long getDeadlineMillis() {
        // With no event loop on this thread, returns Long.MAX_VALUE. Otherwise it processes that
        // loop's next event as a side effect and returns processNextEvent's result.
        EventLoop eventLoop = kotlinx.coroutines.ThreadLocalEventLoop.INSTANCE.currentOrNull$kotlinx_coroutines_core();
        if (eventLoop == null) {
            return Long.MAX_VALUE;
        }
        return eventLoop.processNextEvent();
    }
}

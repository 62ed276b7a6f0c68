package com.android.vcamera.internal;

import org.jetbrains.annotations.NotNull;

public final class MainDispatcherHolder {

    private static final boolean USE_MAIN_DISPATCHER_FLAG;

    static {
        // When the property is absent or false, kotlinx.coroutines.c.g is used and the main
        // dispatcher is never looked up.
        USE_MAIN_DISPATCHER_FLAG = SystemPropertyUtil.getBoolean("kotlinx.coroutines.main.delay", false);
    }

    @NotNull
    private static final Delay mainDispatcher = createMainDispatcher();

    @NotNull
    public static final Delay getMainDispatcher() {
        return mainDispatcher;
    }

    /**
     * Also falls back to kotlinx.coroutines.c.g when MainDispatchersKt.d returns true or the
     * dispatcher does not implement Delay.
     */
    private static final Delay createMainDispatcher() {
        if (!USE_MAIN_DISPATCHER_FLAG) {
            return kotlinx.coroutines.c.g;
        }

        MainDispatcherBase dispatcher = AppDispatchers.getMain();
        boolean missing = MainDispatchersKt.d(dispatcher);
        if (missing || !(dispatcher instanceof Delay)) {
            return kotlinx.coroutines.c.g;
        }

        return (Delay) dispatcher;
    }
}

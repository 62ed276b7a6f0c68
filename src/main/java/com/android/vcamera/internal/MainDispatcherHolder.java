package com.android.vcamera.internal;

import org.jetbrains.annotations.NotNull;

public final class MainDispatcherHolder {

    private static final boolean USE_MAIN_DISPATCHER_FLAG;

    static {
        // When the property is absent or false, DefaultDelay is used and the main
        // dispatcher is never looked up.
        USE_MAIN_DISPATCHER_FLAG = kotlinx.coroutines.internal.SystemPropsKt.systemProp("kotlinx.coroutines.main.delay", false);
    }

    @NotNull
    private static final Delay mainDispatcher = createMainDispatcher();

    @NotNull
    public static final Delay getMainDispatcher() {
        return mainDispatcher;
    }

    /**
     * Also falls back to DefaultDelay when MainDispatchersKt.isMissingDispatcher returns true or the
     * dispatcher does not implement Delay.
     */
    private static final Delay createMainDispatcher() {
        if (!USE_MAIN_DISPATCHER_FLAG) {
            return DefaultDelay.INSTANCE;
        }

        MainDispatcherBase dispatcher = AppDispatchers.getFallbackScope();
        boolean missing = MainDispatchersKt.isMissingDispatcher(dispatcher);
        if (missing || !(dispatcher instanceof Delay)) {
            return DefaultDelay.INSTANCE;
        }

        return (Delay) dispatcher;
    }
}

/*
 * Exposes the session state as static getters and setters that delegate to the single
 * SessionStateHolder instance.
 */
package com.android.vcamera.internal;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class SessionStateKt {
    @NotNull
    public static final SessionStateKt INSTANCE = new SessionStateKt();

    private SessionStateKt() {
    }

    @JvmStatic
    public static final int getState() {
        return SessionStateHolder.instance.getState();
    }

    @JvmStatic
    public static final void setState(int value) {
        SessionStateHolder.instance.setState(value);
    }
}

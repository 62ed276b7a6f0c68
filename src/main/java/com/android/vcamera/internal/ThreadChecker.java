package com.android.vcamera.internal;

import android.os.Looper;

import androidx.annotation.RestrictTo;

import io.reactivex.functions.BooleanSupplier;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ThreadChecker {

    /**
     * Compares the calling thread's Looper with the main Looper. A thread without a Looper gets
     * null, so the result is false.
     */
    private static final BooleanSupplier IS_MAIN_THREAD =
            () -> Looper.myLooper() == Looper.getMainLooper();

    // Only static helpers. Do not instantiate.
    private ThreadChecker() {
    }

    /**
     * Check if the current thread is main thread.
     *
     * @return {@code true} if the current thread is main thread.
     */
    public static boolean isMainThread() {
        return com.uber.autodispose.android.AutoDisposeAndroidPlugins.onCheckMainThread(IS_MAIN_THREAD);
    }
}

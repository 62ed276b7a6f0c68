/*
 * Provides a raw Callable whose call always throws a RuntimeException and never returns a value.
 */
package com.android.vcamera.internal;

import java.util.concurrent.Callable;

public final class FailingCallable implements Callable {

    @Override
    public final Object call() {
        throw new RuntimeException("FutureLiveData not implement Callable");

    }
}

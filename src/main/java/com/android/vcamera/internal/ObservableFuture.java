/*
 * FutureTask that is meant to be completed through set, which stores the value and then hands it
 * to the attached Observable's observers. The callable given to the base constructor is reached
 * only if run is called, so callers of get block until set runs.
 */
package com.android.vcamera.internal;

import java.util.Observable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ObservableFuture extends FutureTask {
    public final Observable observable = new Observable() {
        @Override
        public void notifyObservers(Object value) {
            // Observable skips its observers unless setChanged ran first, and only a subclass can
            // call it.
            setChanged();
            super.notifyObservers(value);
        }
    };

    public ObservableFuture() {
        super(new FailingCallable());
    }

    @Override
    public final Object get() throws InterruptedException, ExecutionException {
        return super.get();
    }

    @Override
    public final void set(Object value) {
        super.set(value);
        // Observers run on the thread that calls set, after get can already return the value. A
        // second set leaves the stored value unchanged, because FutureTask ignores it once
        // complete, but observers are still notified with the new value.
        this.observable.notifyObservers(value);
    }

    @Override
    public final Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return super.get(timeout, unit);
    }
}

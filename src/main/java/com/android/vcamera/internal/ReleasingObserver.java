/*
 * Bridges a source Observer to an ObservableEmitter, forwarding items and releasing a resource
 * when the source completes or fails. The constructor registers this object as the emitter's
 * Cancellable, so downstream disposal calls cancel. cancel only records the disposal for
 * isDisposed.
 */
package com.android.vcamera.internal;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;

import java.util.concurrent.atomic.AtomicBoolean;

public class ReleasingObserver<T> implements Observer<T>, Cancellable {
    private final ObservableEmitter<T> emitter;
    private final AtomicBoolean disposed = new AtomicBoolean(false);

    private final Releasable2 releaser;

    public ReleasingObserver(final ObservableEmitter<T> emitter, Releasable2 releaser) {
        this.emitter = emitter;
        this.releaser = releaser;
        emitter.setCancellable(this);
    }

    public synchronized boolean isDisposed() {
        return disposed.get();
    }

    @Override
    public synchronized void cancel() {
        disposed.set(true);
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    /**
     * Releases the resource and completes the emitter.
     */
    @Override
    public void onComplete() {
        // The release runs before the emitter is told, so downstream observes completion only
        // after the resource is freed.
        releaser.release();
        emitter.onComplete();
    }

    /**
     * Releases the resource and passes the error on to the emitter.
     *
     * @param e the exception encountered by the source
     */
    @Override
    public void onError(Throwable e) {
        releaser.release();
        // tryOnError returns false instead of signalling the global error handler when downstream
        // is already gone.
        emitter.tryOnError(e);
    }

    @Override
    public void onNext(T t) {
        emitter.onNext(t);
    }
}

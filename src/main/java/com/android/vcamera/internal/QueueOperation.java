/*
 * Base for queued BLE operations run as an Observable. observe wraps run2, so each subscription
 * calls it with the emitter and the given Releasable2. A DeadObjectException is turned into a
 * BleException by the subclass, and any other Throwable is passed on unchanged. Operations are
 * ordered by TaskScheduler priority, which is NORMAL unless overridden.
 */
package com.android.vcamera.internal;

import android.os.DeadObjectException;

import androidx.annotation.NonNull;

import com.polidea.rxandroidble2.exceptions.BleException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public abstract class QueueOperation<T> implements ObservableTask<T> {

    protected abstract void run2(ObservableEmitter<T> emitter, Releasable2 releasable2) throws Throwable;

    protected abstract BleException mapDeadObjectException(DeadObjectException e);

    @Override
    public TaskScheduler getPriority() {
        return TaskScheduler.NORMAL;
    }

    @Override
    public final Observable<T> observe(final Releasable2 input) {
        return Observable.create(new ObservableOnSubscribe<T>() {

            @Override
            public void subscribe(ObservableEmitter<T> emitter) {
                try {
                    run2(emitter, input);

                } catch (DeadObjectException e) {
                    // tryOnError delivers nothing when the subscriber has already disposed,
                    // instead of routing the error to the global RxJava error handler.
                    emitter.tryOnError(mapDeadObjectException(e));
                    BleLog.e(e, "QueueOperation terminated with a DeadObjectException");
                } catch (Throwable e) {
                    emitter.tryOnError(e);
                    BleLog.e(e, "QueueOperation terminated with an unexpected exception");
                }

            }
        });

    }

    @Override
    public int compareTo(@NonNull ObservableTask other) {
        // Higher priority sorts first: this at 2 and other at 1 gives -1.
        return other.getPriority().priority - this.getPriority().priority;
    }

}

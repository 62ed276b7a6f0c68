/*
 * Pairs an ObservableTask with the emitter that receives its results, makes such pairs sortable,
 * and on schedule runs the task on a Scheduler while relaying its events to the emitter. compareTo
 * uses the tasks' own ordering and breaks ties between distinct tasks by creation order, using a
 * global sequence number. schedule either skips an already-disposed emitter and releases the gate
 * at once, or passes the gate to observe.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicLong;

class QueuedOperation<T> implements Comparable<QueuedOperation> {

    final ObservableTask<T> observable;
    final ObservableEmitter<T> emitter;

    private static final AtomicLong SEQUENCE = new AtomicLong(0);
    private final long sequenceNumber;

    QueuedOperation(ObservableTask<T> observable, ObservableEmitter<T> emitter) {
        // AtomicLong gives each operation a unique number across threads, so creation order can
        // decide ties.
        this.sequenceNumber = SEQUENCE.getAndIncrement();
        this.observable = observable;
        this.emitter = emitter;
    }

    @Override
    public int compareTo(@NonNull QueuedOperation other) {
        int result = observable.compareTo(other.observable);
        // Equal but distinct tasks are ordered by sequence, earlier first, so two different
        // operations never compare equal; only the same task object compares as 0.
        if (result == 0 && other.observable != observable) {
            return sequenceNumber < other.sequenceNumber ? -1 : 1;
        }
        return result;
    }

    public void schedule(final ReleaseGate gate, final Scheduler scheduler) {
        // A disposed emitter has no one listening, so observe is never called and the gate is
        // released here instead.
        if (emitter.isDisposed()) {
            ObservableUtils.onOperationSkipped(observable);
            gate.release();
            return;
        }
        scheduler.scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // unsubscribeOn keeps disposal on the same scheduler. onSubscribe links the
                // emitter to the subscription, so disposing the emitter disposes the task's
                // stream.
                observable.observe(gate)
                    .unsubscribeOn(scheduler)
                    .subscribe(new Observer<T>() {
                                   @Override
                                   public void onComplete() {
                                       emitter.onComplete();
                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       // tryOnError drops the error instead of sending it to
                                       // RxJava's global handler when the emitter is already
                                       // disposed.
                                       emitter.tryOnError(e);
                                   }

                                   @Override
                                   public void onNext(T t) {
                                       emitter.onNext(t);
                                   }

                                   @Override
                                   public void onSubscribe(Disposable d) {
                                       emitter.setDisposable(d);
                                   }
                               }
                    );
            }
        });
    }
}

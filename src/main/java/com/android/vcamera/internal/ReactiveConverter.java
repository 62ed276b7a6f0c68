package com.android.vcamera.internal;

import io.reactivex.CompletableConverter;
import io.reactivex.FlowableConverter;
import io.reactivex.MaybeConverter;
import io.reactivex.ObservableConverter;
import io.reactivex.SingleConverter;
import io.reactivex.parallel.ParallelFlowableConverter;

/**
 * A single converter usable with as() on every RxJava 2 type, mapping each type to its matching
 * wrapper.
 */
public interface ReactiveConverter<T>
        extends FlowableConverter<T, ReactiveFlow<T>>,
        ParallelFlowableConverter<T, MultiSubscribable<T>>,
        ObservableConverter<T, RxObservable<T>>,
        MaybeConverter<T, ReactiveMaybe<T>>,
        SingleConverter<T, ReactiveSingle<T>>,
        CompletableConverter<ReactiveCompletable> {
}

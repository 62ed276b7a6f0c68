/*
 * One converter type accepted by the as() operator of Flowable, ParallelFlowable, Observable,
 * Maybe, Single and Completable, turning each into its matching subscribe proxy type.
 */
package com.android.vcamera.internal;

import io.reactivex.CompletableConverter;
import io.reactivex.FlowableConverter;
import io.reactivex.MaybeConverter;
import io.reactivex.ObservableConverter;
import io.reactivex.SingleConverter;
import io.reactivex.parallel.ParallelFlowableConverter;

public interface ReactiveConverter<T>
        extends FlowableConverter<T, ReactiveFlow<T>>,
        ParallelFlowableConverter<T, com.uber.autodispose.ParallelFlowableSubscribeProxy<T>>,
        ObservableConverter<T, RxObservable<T>>,
        MaybeConverter<T, ReactiveMaybe<T>>,
        SingleConverter<T, com.uber.autodispose.SingleSubscribeProxy<T>>,
        CompletableConverter<com.uber.autodispose.CompletableSubscribeProxy> {
}

/*
 * Empty comment marker is not allowed here, so this line gets a real overview: Declares one
 * adapter method for each of six RxJava types (Flowable, Completable, ParallelFlowable,
 * Observable, Maybe and Single). Each wraps the given source in either a project wrapper type or
 * an AutoDispose subscribe proxy.
 */
package com.android.vcamera.internal;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.parallel.ParallelFlowable;

import org.jetbrains.annotations.NotNull;

public interface RxTypeAdapter {

    @NotNull
    <T> ReactiveFlow<T> adaptFlowable(@NotNull Flowable<T> adaptee);

    @NotNull
    com.uber.autodispose.CompletableSubscribeProxy adaptCompletable(@NotNull Completable adaptee);

    @NotNull
    <T> com.uber.autodispose.ParallelFlowableSubscribeProxy<T> adaptParallel(@NotNull ParallelFlowable<T> adaptee);

    @NotNull
    <T> RxObservable<T> adaptObservable(@NotNull Observable<T> adaptee);

    @NotNull
    <T> ReactiveMaybe<T> adaptMaybe(@NotNull Maybe<T> adaptee);

    @NotNull
    <T> com.uber.autodispose.SingleSubscribeProxy<T> adaptSingle(@NotNull Single<T> adaptee);

}

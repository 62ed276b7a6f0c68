/*
 * Declares the subscription surface of a reactive stream. The callback overloads return a
 * Disposable and the Subscriber overload returns nothing. subscribeWith returns a value of the
 * subscriber's own type, and the three test overloads yield a TestSubscriber, optionally with an
 * initial request amount and a cancelled flag. CheckReturnValue marks results that callers should
 * use.
 */
package com.android.vcamera.internal;

import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.subscribers.TestSubscriber;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public interface ReactiveFlow<T> {
    Disposable subscribe();

    Disposable subscribe(Consumer<? super T> onNext);

    Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError);

    Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError, Action onComplete);

    Disposable subscribe(Consumer<? super T> onNext,
                         Consumer<? super Throwable> onError, Action onComplete, Consumer<? super Subscription> onSubscribe);

    void subscribe(Subscriber<? super T> subscriber);

    @CheckReturnValue
    <E extends Subscriber<? super T>> E subscribeWith(E subscriber);

    @CheckReturnValue
    TestSubscriber<T> test();

    @CheckReturnValue
    TestSubscriber<T> test(long initialRequest);

    @CheckReturnValue
    TestSubscriber<T> test(long initialRequest, boolean cancelled);
}

/*
 * Declares the RxJava 2 Observable subscription surface as an interface: callback-based subscribe
 * overloads that return a Disposable, observer-based subscribe and subscribeWith, and test helpers
 * that return a TestObserver.
 */
package com.android.vcamera.internal;

import io.reactivex.Observer;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.TestObserver;

public interface RxObservable<T> {
    Disposable subscribe();

    Disposable subscribe(Consumer<? super T> onNext);

    Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError);

    Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError, Action onComplete);

    Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError, Action onComplete, Consumer<? super Disposable> onSubscribe);

    void subscribe(Observer<? super T> observer);

    /**
     * CheckReturnValue flags callers that discard the returned observer.
     */
    @CheckReturnValue
    <E extends Observer<? super T>> E subscribeWith(E observer);

    @CheckReturnValue
    TestObserver<T> test();

    @CheckReturnValue
    TestObserver<T> test(boolean dispose);
}

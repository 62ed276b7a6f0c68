/*
 * Subscription surface in the style of an RxJava Completable. It offers a bare subscribe,
 * subscribe with completion and optional error actions returning a Disposable, subscribe with a
 * CompletableObserver, subscribeWith returning the given observer, and test helpers that return a
 * TestObserver, optionally already cancelled.
 */
package com.android.vcamera.internal;

import io.reactivex.CompletableObserver;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.TestObserver;

public interface SubscribableCompletable {
    Disposable subscribe();

    Disposable subscribe(Action onComplete);

    Disposable subscribe(Action onComplete, Consumer<? super Throwable> onError);

    void subscribe(CompletableObserver observer);

    @CheckReturnValue
    <E extends CompletableObserver> E subscribeWith(E observer);

    @CheckReturnValue
    TestObserver<Void> test();

    @CheckReturnValue
    TestObserver<Void> test(boolean cancelled);
}

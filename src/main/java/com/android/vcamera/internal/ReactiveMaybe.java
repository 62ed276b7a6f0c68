/*
 * Declares RxJava 2 Maybe-style subscription overloads. The observer form returns nothing, the
 * consumer forms return a Disposable for cancelling, subscribeWith returns the observer it was
 * given so the call can be chained, and the test variants return a TestObserver.
 */
package com.android.vcamera.internal;

import io.reactivex.MaybeObserver;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.TestObserver;

/** Subscription methods of a Maybe-like source. */
public interface ReactiveMaybe<T> {
  void subscribe(MaybeObserver<? super T> observer);

  Disposable subscribe();

  Disposable subscribe(Consumer<? super T> onSuccess);

  Disposable subscribe(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError);

  Disposable subscribe(
      Consumer<? super T> onSuccess, Consumer<? super Throwable> onError, Action onComplete);

  @CheckReturnValue
  <E extends MaybeObserver<? super T>> E subscribeWith(E observer);

  /** Returns a test observer. */
  @CheckReturnValue
  TestObserver<T> test();

  /**
   * The flag states whether the returned test observer starts out disposed.
   */
  @CheckReturnValue
  TestObserver<T> test(boolean dispose);
}

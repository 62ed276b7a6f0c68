/*
 * Bridges child subscriptions to an outer emitter. Each factory returns a disposable observer that
 * forwards every event it receives. Errors go through tryOnError, so an error that arrives after
 * the emitter is disposed or terminated is dropped instead of being sent to the global RxJava
 * error handler. The private constructor keeps the class static-only.
 */
package com.android.vcamera.internal;

import io.reactivex.ObservableEmitter;
import io.reactivex.SingleEmitter;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;

/**
 * Provides observers that forward the events they receive to an emitter.
 */
public class RxObservers {

  private RxObservers() {
  }

  public static <T> DisposableObserver<T> toObserver(final ObservableEmitter<T> emitter) {
    return new DisposableObserver<T>() {
      @Override
      public void onNext(T value) {
        emitter.onNext(value);
      }

      @Override
      public void onError(Throwable e) {
        emitter.tryOnError(e);
      }

      @Override
      public void onComplete() {
        emitter.onComplete();
      }
    };
  }

  /**
   * Turns a Single's one value into a one-item Observable stream: onNext followed immediately by
   * onComplete.
   */
  public static <T> DisposableSingleObserver<T> toSingleObserver(final ObservableEmitter<T> emitter) {
    return new DisposableSingleObserver<T>() {

      @Override
      public void onSuccess(T value) {
        emitter.onNext(value);
        emitter.onComplete();
      }

      @Override
      public void onError(Throwable e) {
        emitter.tryOnError(e);
      }
    };
  }

  /**
   * Same pattern, but the target is a SingleEmitter, so success maps directly to onSuccess.
   */
  public static <T> DisposableSingleObserver<T> toSingleEmitterObserver(
      final SingleEmitter<T> emitter) {
    return new DisposableSingleObserver<T>() {

      @Override
      public void onSuccess(T value) {
        emitter.onSuccess(value);
      }

      @Override
      public void onError(Throwable e) {
        emitter.tryOnError(e);
      }
    };
  }
}

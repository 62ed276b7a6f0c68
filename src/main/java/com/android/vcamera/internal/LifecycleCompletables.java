package com.android.vcamera.internal;

import com.uber.autodispose.AutoDisposePlugins;
import com.uber.autodispose.OutsideScopeException;
import com.uber.autodispose.lifecycle.LifecycleEndedException;
import com.uber.autodispose.lifecycle.LifecycleNotStartedException;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.annotations.Nullable;
import io.reactivex.functions.Consumer;

import java.util.Comparator;

/**
 * A collection of utility methods for linking {@link Completable} streams with arbitrary
 * {@link Observable} data as well as {@link LifecycleProvider LifecycleProviders}.
 */
public final class LifecycleCompletables {

  private LifecycleCompletables() {
    // Throws even when reached by reflection, so no instance can ever exist.
    throw new InstantiationError();
  }

  /**
   * Raw comparator. completeAfterValue passes it only when the target value is Comparable.
   */
  private static final Comparator<Comparable<Object>> naturalOrder = Comparable::compareTo;

  /**
   * Creates a {@link Completable} which emits a completion event after the next event from
   * the given {@link LifecycleProvider}.
   * <p>
   * If the given {@link LifecycleProvider}'s lifecycle has ended this method will return
   * {@link Completable#complete()}.
   * <p>
   * <em>Warning:</em> Calling this method from within the {@link LifecycleProvider}'s own
   * subscribers will result in a stack overflow!
   *
   * @param provider The {@link LifecycleProvider} to reference
   * @param <E>      The event type of the given {@code lifecycle}
   * @return The {@code Completable.class} based on the given {@code lifecycle}
   * @throws OutsideScopeException When there is no length to this lifecycle (because it hasn't
   *                               started or it has already ended).
   */
  public static <E> CompletableSource toCompletable(final LifecycleProvider<E> provider)
          throws OutsideScopeException {
    return toCompletableWithEndHandling(provider, true);
  }

  /**
   * Creates a {@link Completable} which emits a completion event after the next event from
   * the given {@link LifecycleProvider}.
   * <p>
   * If the given {@link LifecycleProvider}'s lifecycle has ended this method will return
   * {@link Completable#complete()} IF {@code handleEnd} is {@code true} and an outside scope
   * handler is installed, or {@link Completable#error(Throwable)} with the
   * {@link LifecycleEndedException} if {@code false}.
   * <p>
   * <em>Warning:</em> Calling this method from within the {@link LifecycleProvider}'s own
   * subscribers will result in a stack overflow!
   *
   * @param provider      The {@link LifecycleProvider} to reference
   * @param handleEnd Whether or not handle an ended lifecycle
   * @param <E>           The event type of the given {@code lifecycle}
   * @return The {@code Completable.class} based on the given {@code lifecycle}
   * @throws OutsideScopeException When there is no length to this lifecycle (because it hasn't
   *                               started or it has already ended).
   */
  public static <E> CompletableSource toCompletableWithEndHandling(final LifecycleProvider<E> provider,
                                                                   final boolean handleEnd)
          throws OutsideScopeException {
    // A null last event means the lifecycle has not started. That case throws to the caller
    // instead of returning an error Completable.
    final E currentState = provider.lastEvent();

    // Early warning if the thing hasn't started yet
    if (currentState == null) {
      throw new LifecycleNotStartedException();
    }

    ScopedFunction<E> lifecycleSubject = provider.lifecycleSubject();

    // Preemptively throw this so the user doesn't get lost in a
    // stacktrace within some internal linking code.
    E endState;
    try {
      // Maps the current event to the event that ends the scope. It throws LifecycleEndedException
      // when the lifecycle is already over.
      endState = lifecycleSubject.apply(currentState);
    } catch (final Exception e) {
      // With handleEnd false, or for any other failure, the error is returned inside the
      // Completable, not thrown.
      if (!handleEnd || !(e instanceof LifecycleEndedException)) {
        return Completable.error(e);
      }
      final Consumer consumer = AutoDisposePlugins.getOutsideScopeHandler();
      if (consumer == null) {
        // Without an outside-scope handler, an ended lifecycle is thrown to the caller.
        throw e;
      }
      try {
        // if an error handler is installed then we aren't going to throw and
        // explode. The user must have some reason for installing one. Instead
        // we'll directly swap it to Completable#complete to retain parity with
        // Observables.
        consumer.accept((LifecycleEndedException) e);
      } catch (final Exception e2) {
        return Completable.error(e2);
      }
      return Completable.complete();
    }

    return completeAfterValue(provider.lifecycleObservable(), endState);
  }

  /**
   * Creates a {@link Completable} which emits a completion event when equality is detected in
   * an {@link Observable} data stream.
   *
   * @param observable The observable to reference
   * @param value      The equality value to use
   * @param <E>        The data type of the given {@code value} and {@code observable}
   * @return The Completable type based on the given {@code value} and {@code observable}
   */
  public static <E> CompletableSource completeAfterValue(
          final Observable<E> observable, final E value) {
    // The comparator is chosen from the runtime type of value. For enum events this means ordinal
    // order. With an end event of STOP in CREATE, START, STOP, DESTROY, a later DESTROY also
    // completes.
    return completeAfterValueWithComparator(
            observable,
            value,
            value instanceof Comparable ? (Comparator) naturalOrder : null);
  }

  /**
   * Creates a {@link Completable} which emits a completion event when equality is detected in
   * an {@link Observable} data stream.
   * <p>
   * If a {@code comparator} is given, an item at or after {@code value} completes the stream,
   * otherwise {@link Object#equals(Object)} is used.
   *
   * @param observable The observable to reference
   * @param value      The equality value to use
   * @param comparator Comparator
   * @param <E>        The data type of the given {@code value} and {@code observable}
   * @return The CompletableSource type based on the given {@code value} and {@code observable}
   */
  public static <E> CompletableSource completeAfterValueWithComparator(
          final Observable<E> observable, final E value,
          @Nullable final Comparator<E> comparator) {
    // skip(1) drops the first item, so a match in that first item does not complete the stream.
    // takeUntil lets the matching item through and then completes. ignoreElements keeps only
    // completion and errors.
    return observable
            .skip(1)
            .takeUntil((it -> comparator != null ? comparator.compare(it, value) >= 0 : it.equals(value)))
            .ignoreElements();
  }
}

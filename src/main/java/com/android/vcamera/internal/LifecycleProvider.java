/*
 * Gives AutoDispose a lifecycle-based scope. Implementers expose lifecycle events, a
 * ScopedFunction and the last event, which may be null. requestScope turns this provider into a
 * CompletableSource through LifecycleCompletables.toCompletable.
 */
package com.android.vcamera.internal;

import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.annotations.Nullable;

@com.uber.autodispose.internal.DoNotMock("Use TestLifecycleScopeProvider instead")
public interface LifecycleProvider<E> extends com.uber.autodispose.ScopeProvider {
  /**
   * Returns an observable of lifecycle events.
   */
  @CheckReturnValue
  Observable<E> lifecycleObservable();

  @CheckReturnValue
  ScopedFunction<E> lifecycleSubject();

  @Nullable
  E lastEvent();

  @Override
  default CompletableSource requestScope() {
    return LifecycleCompletables.toCompletable(this);
  }
}

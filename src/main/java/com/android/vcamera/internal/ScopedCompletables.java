/*
 * Builds a Completable that asks a ScopeProvider for its scope only when something subscribes. If
 * the request throws OutsideScopeException and an AutoDispose outside-scope handler is registered,
 * the handler receives the exception and the result completes. With no handler, the result fails
 * with that exception.
 */
package com.android.vcamera.internal;

import com.uber.autodispose.AutoDisposePlugins;
import com.uber.autodispose.OutsideScopeException;

import io.reactivex.Completable;
import io.reactivex.functions.Consumer;

public final class ScopedCompletables {
  private ScopedCompletables() {}

  public static Completable deferWithScope(final com.uber.autodispose.ScopeProvider completableProvider) {
    return Completable.defer(
        () -> {
          try {
            return completableProvider.requestScope();
          } catch (OutsideScopeException e) {
            Consumer handler = AutoDisposePlugins.getOutsideScopeHandler();
            if (handler != null) {
              handler.accept(e);
              return Completable.complete();
            } else {
              return Completable.error(e);
            }
          }
        });
  }
}

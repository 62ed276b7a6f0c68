/*
 * Supplies a CompletableSource on demand; NEVER returns Completable.never(), a source that neither
 * completes nor errors.
 */
package com.android.vcamera.internal;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.annotations.CheckReturnValue;

@com.uber.autodispose.internal.DoNotMock("Use TestScopeProvider instead")
public interface NeverCompletableProvider {
    NeverCompletableProvider NEVER = Completable::never;

    @CheckReturnValue
    CompletableSource getCompletable() throws Exception;
}

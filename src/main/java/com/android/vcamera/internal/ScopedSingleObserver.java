/*
 * A SingleObserver that can also be disposed and exposes its downstream observer.
 */
package com.android.vcamera.internal;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public interface ScopedSingleObserver<T>
    extends SingleObserver<T>, Disposable {
  SingleObserver<? super T> downstream();
}

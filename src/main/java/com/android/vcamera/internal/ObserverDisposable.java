package com.android.vcamera.internal;

import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;

/**
 * Combines an RxJava MaybeObserver with Disposable and exposes a MaybeObserver through
 * getObserver.
 */
public interface ObserverDisposable<T> extends MaybeObserver<T>, Disposable {

    MaybeObserver<? super T> getObserver();
}

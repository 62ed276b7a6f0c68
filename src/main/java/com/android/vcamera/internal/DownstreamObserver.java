package com.android.vcamera.internal;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer that can also be disposed and exposes its downstream.
 */
public interface DownstreamObserver<T> extends Observer<T>,Disposable {

    /**
     * Represents the immediate downstream of this observer.
     */
    Observer<? super T> getDownstream();

}

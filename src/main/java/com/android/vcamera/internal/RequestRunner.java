/*
 * Single-method contract turning a SourceObservable into an RxJava Observable.
 */
package com.android.vcamera.internal;

import io.reactivex.Observable;

public interface RequestRunner {
    public abstract <T> Observable<T> execute(final SourceObservable<T> restActorRest);
}

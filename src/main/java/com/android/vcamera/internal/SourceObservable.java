/*
 * Declares an RxJava source with a priority: it produces an Observable given a Releasable2, and
 * sources can be compared with each other.
 */
package com.android.vcamera.internal;

import androidx.annotation.RestrictTo;

import io.reactivex.Observable;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface SourceObservable<T> extends Comparable<SourceObservable<?>> {

    com.polidea.rxandroidble2.internal.Priority getPriority();

    Observable<T> observe(Releasable2 releasable);

}

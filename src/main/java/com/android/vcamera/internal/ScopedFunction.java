/*
 * RxJava Function from a type to itself, declaring OutsideScopeException on apply.
 */
package com.android.vcamera.internal;

import com.uber.autodispose.OutsideScopeException;

import io.reactivex.functions.Function;

public interface ScopedFunction<E> extends Function<E, E> {
    @Override
    E apply(E value) throws OutsideScopeException;
}

/*
 * Declares a mutable holder that is also a flow collector and a ValueHolder3, with
 * compare-and-set, get and set.
 */
package com.android.vcamera.internal;

public interface AtomicValue<T> extends MutableFlowCollector<T>, ValueHolder3<T> {

    boolean compareAndSet(T t, T t2);

    @Override
    T getValue();

    void setValue(T t);
}

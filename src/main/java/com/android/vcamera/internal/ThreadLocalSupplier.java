/*
 * A ThreadLocal whose starting value on each thread comes from the wrapped Supplier, called on
 * that thread's first get (or the first get after a remove).
 */
package com.android.vcamera.internal;

import java.util.function.Supplier;

public final class ThreadLocalSupplier extends ThreadLocal {

    public final Supplier supplier;

    public ThreadLocalSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    @Override
    protected Object initialValue() {
        return supplier.get();
    }
}

package com.android.vcamera.internal;

/**
 * Reads delegate.value on every get(), so later changes are seen.
 */
public final class FieldSupplier implements ValueProvider {
   public final ValueHolder delegate;

   public FieldSupplier(ValueHolder delegate) {
      this.delegate = delegate;
   }

   @Override
   public final Object get() {
      return this.delegate.value;
   }
}

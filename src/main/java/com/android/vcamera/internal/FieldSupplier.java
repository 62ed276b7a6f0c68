/*
 * Returns the current value field of the wrapped holder on each get, so later changes to the
 * holder show through.
 */
package com.android.vcamera.internal;

public final class FieldSupplier implements ValueProvider3 {
   public final ObjectValueHolder delegate;

   public FieldSupplier(ObjectValueHolder delegate) {
      this.delegate = delegate;
   }

   @Override
   public final Object get() {
      return this.delegate.value;
   }
}

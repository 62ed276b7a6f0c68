/*
 * Keeps a RawSource and exposes it as a RawSourceProvider; it adds no behaviour.
 */
package com.android.vcamera.internal;

public final class RawNodeStatusAdapter implements RawSourceProvider {
   public final RawSource innerSource;

   public RawNodeStatusAdapter(RawSource source) {
      this.innerSource = source;
   }
}

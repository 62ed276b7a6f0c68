/*
 * Dagger-style factory that wraps a BluetoothAdapter in an RxBleAdapterWrapper. Every get() builds
 * a new wrapper around whatever adapterProvider.get() returns at that moment, so wrappers are not
 * shared between calls.
 */
package com.android.vcamera.internal;

import android.bluetooth.BluetoothAdapter;
import com.polidea.rxandroidble2.internal.util.RxBleAdapterWrapper;
import bleshadow.dagger.internal.Factory;

public final class BluetoothClientFactory implements Factory<RxBleAdapterWrapper> {
   private final Provider3<BluetoothAdapter> adapterProvider;

   public BluetoothClientFactory(Provider3<BluetoothAdapter> bp) {
      this.adapterProvider = bp;
   }

   public static BluetoothClientFactory create(Provider3<BluetoothAdapter> bp) {
      return new BluetoothClientFactory(bp);
   }

   @Override
   public RxBleAdapterWrapper get() {
      return new RxBleAdapterWrapper(this.adapterProvider.get());
   }
}

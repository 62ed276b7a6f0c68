/*
 * Dependency-injection factory for a BluetoothGatt. Each get() call pulls a GattHolder from the
 * provider and returns its gatt.
 */
package com.android.vcamera.internal;

import android.bluetooth.BluetoothGatt;
import bleshadow.dagger.internal.Factory;

public final class BluetoothGattProvider implements Factory<BluetoothGatt> {

  private final Provider3<GattHolder> contextProvider;

  public BluetoothGattProvider(Provider3<GattHolder> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BluetoothGatt get() {
      return provideBluetoothGatt(contextProvider.get());
  }

  public static BluetoothGattProvider create(Provider3<GattHolder> contextProvider) {
      return new BluetoothGattProvider(contextProvider);
  }

  /**
   * The gatt goes through Preconditions2.checkNotNull, which is given the standard message for a
   * non-nullable provides method.
   */
  public static BluetoothGatt provideBluetoothGatt(final GattHolder context) {
      return Preconditions2.checkNotNull(context.getGatt(),
              "Cannot return null from a non-@Nullable @Provides method");
  }

}

/*
 * Builds DescriptorReadOperation objects from four injected suppliers: a connection, a
 * BluetoothGatt, a timeout config and a GATT descriptor. Callers can obtain a factory through
 * create() and then call get(), which pulls one value from each supplier on every call. They can
 * also call newInstance() directly with values they already hold. The factory keeps no state
 * beyond the four suppliers.
 */
package com.android.vcamera.internal;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;

@SuppressWarnings({"rawtypes", "unchecked", "unused"})
public final class BluetoothConnectionFactory
    implements ValueSource<DescriptorReadOperation> {

  private final ValueSupplier<RxBleConnection2> deviceProvider;

  private final ValueSupplier<BluetoothGatt> gattProvider;
  private final ValueSupplier<TimeoutConfig> connectionProvider;

  private final ValueSupplier<BluetoothGattDescriptor> descriptorProvider;

  public BluetoothConnectionFactory(
      ValueSupplier<RxBleConnection2> deviceProvider,
      ValueSupplier<BluetoothGatt> gattProvider,
      ValueSupplier<TimeoutConfig> connectionProvider,
      ValueSupplier<BluetoothGattDescriptor> descriptorProvider) {
    this.deviceProvider = deviceProvider;
    this.gattProvider = gattProvider;
    this.connectionProvider = connectionProvider;
    this.descriptorProvider = descriptorProvider;
  }

  public static BluetoothConnectionFactory create(
      ValueSupplier<RxBleConnection2> deviceProvider,
      ValueSupplier<BluetoothGatt> gattProvider,
      ValueSupplier<TimeoutConfig> connectionProvider,
      ValueSupplier<BluetoothGattDescriptor> descriptorProvider) {
    return new BluetoothConnectionFactory(
        deviceProvider, gattProvider, connectionProvider, descriptorProvider);
  }

  // Passes its four arguments to the DescriptorReadOperation constructor in the same order; both
  // ways of building an operation end here.
  public static DescriptorReadOperation newInstance(
      RxBleConnection2 connection,
      BluetoothGatt gatt,
      TimeoutConfig connectionTimeout,
      BluetoothGattDescriptor descriptor) {
    return new DescriptorReadOperation(connection, gatt, connectionTimeout, descriptor);
  }

  // Reads the suppliers in field order and builds a new operation on every call; nothing is cached
  // here.
  @Override
  public DescriptorReadOperation get() {
    return newInstance(
        deviceProvider.get(),
        gattProvider.get(),
        connectionProvider.get(),
        descriptorProvider.get());
  }
}

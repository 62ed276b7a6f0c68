/*
 * Generic contract: given a GATT handle, its callback wrapper and a scheduler, return a non-null
 * Observable of T, or throw any Throwable.
 */
package com.android.vcamera.internal;

import android.bluetooth.BluetoothGatt;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import com.polidea.rxandroidble2.internal.connection.RxBleGattCallback;

public interface GattOperation<T> {

  @NonNull Observable<T> prepareObservable(
      BluetoothGatt gatt,
      RxBleGattCallback rxBleConnection,
      Scheduler bluetoothInteractionScheduler)
      throws Throwable;
}

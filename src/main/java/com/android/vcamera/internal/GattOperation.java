package com.android.vcamera.internal;

import android.bluetooth.BluetoothGatt;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

public interface GattOperation<T> {

  /**
   * May throw any Throwable while preparing, and must never return a null observable.
   */
  @NonNull Observable<T> prepareObservable(
      BluetoothGatt gatt,
      RxBleConnection2 rxBleConnection,
      Scheduler bluetoothInteractionScheduler)
      throws Throwable;
}

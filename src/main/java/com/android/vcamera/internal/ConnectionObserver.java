/*
 * GATT operation contract whose observable is built from the open BluetoothGatt, the shared GATT
 * callback and the scheduler for Bluetooth work. It narrows the inherited prepareObservable to a
 * non-null result.
 */
package com.android.vcamera.internal;

import android.bluetooth.BluetoothGatt;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import com.polidea.rxandroidble2.internal.connection.RxBleGattCallback;

public interface ConnectionObserver<T> extends GattOperation<T> {

    @Override
    @NonNull
    Observable<T> prepareObservable(BluetoothGatt gatt,
        RxBleGattCallback connection, final Scheduler bluetoothInteractionScheduler) throws Throwable;
}

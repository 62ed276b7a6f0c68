/*
 * Contract for creating Bluetooth LE GATT operation objects; each method returns an operation, and
 * running it lies outside this interface. It covers characteristic reads and writes, descriptor
 * reads and writes, RSSI reads, timeouts, and MTU requests and waits. The long write also takes
 * two strategy arguments and a BatchSizeProvider. requestMtu is marked for API 21 and up, where
 * the platform added MTU requests.
 */
package com.android.vcamera.internal;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import androidx.annotation.RequiresApi;

import com.polidea.rxandroidble2.RxBleConnection;

import java.util.concurrent.TimeUnit;

public interface WriteRequestFactory {
    LongWriteOperation writeCharacteristic(BluetoothGattCharacteristic bluetoothGattCharacteristic, RxBleConnection.d ackStrategy, RxBleConnection.e_2 retryStrategy, BatchSizeProvider batchSizeProvider, byte[] data);

    DescriptorWriteOperation writeDescriptor(BluetoothGattDescriptor bluetoothGattDescriptor, byte[] data);

    DescriptorReadOperation readDescriptor(BluetoothGattDescriptor bluetoothGattDescriptor);

    CharacteristicRead readCharacteristic(BluetoothGattCharacteristic bluetoothGattCharacteristic);

    RssiReadOperation createRssiReader();

    CharacteristicWriteOperation writeCharacteristicNoResponse(BluetoothGattCharacteristic bluetoothGattCharacteristic, byte[] data);

    TimeoutOperation createTimeoutOp(long delay, TimeUnit timeUnit);

    @RequiresApi(21)
    MtuRequestOperation requestMtu(int mtu);

    MtuAwaitOperation awaitMtuWithTimeout(int mtu, long timeout, TimeUnit timeUnit);
}

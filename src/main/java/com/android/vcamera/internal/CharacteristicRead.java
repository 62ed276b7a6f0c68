/*
 * A GATT operation that reads one characteristic and emits its value: startOperation issues the
 * read, and createSingle waits for the first read event whose UUID matches the characteristic.
 */
package com.android.vcamera.internal;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

import io.reactivex.Single;

public class CharacteristicRead extends BaseGattOperation<byte[]> {

    private final BluetoothGattCharacteristic characteristic;

    CharacteristicRead(
            RxBleConnection2 connection,
            BluetoothGatt bluetoothGatt,
            @QualifierName("operation-timeout") TimeoutConfig timeoutConfig,
            BluetoothGattCharacteristic characteristic
    ) {
        // The timeout comes from the qualified operation-timeout binding.
        super(bluetoothGatt, connection, BluetoothDefaults.CHARACTERISTIC_READ, timeoutConfig);
        this.characteristic = characteristic;
    }

    @Override
    protected Single<byte[]> createSingle(
            RxBleConnection2 connection
    ) {
        final UUID uuid = this.characteristic.getUuid();
        // Events for other characteristics are skipped by the UUID filter, and firstOrError makes
        // the Single fail if the stream completes before a matching event arrives.
        return connection.characteristicReadEvents()
                .filter(GattResultFilters.matchByUuid(uuid))
                .firstOrError()
                .map(GattResultFilters.extractBytes());
    }

    @Override
    protected boolean startOperation(BluetoothGatt bluetoothGatt) {
        // A false return means the read could not be started.
        return bluetoothGatt.readCharacteristic(this.characteristic);
    }

    @Override
    public String toString() {
        return "CharacteristicReadOperation{"
                + super.toString()
                + ", characteristic="
                + BluetoothFormats.describeCharacteristic(characteristic, false)
                + '}';
    }
}

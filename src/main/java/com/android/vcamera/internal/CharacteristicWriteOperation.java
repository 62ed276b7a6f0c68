/*
 * Writes a byte array to one GATT characteristic as a Single-based operation. The constructor
 * hands the GATT handle, callback dispatcher, the CHARACTERISTIC_WRITE default and the timeout to
 * the base class. The base starts the write with startOperation and waits on the Single from
 * createSingle.
 */
package com.android.vcamera.internal;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import io.reactivex.Single;

public class CharacteristicWriteOperation extends BaseGattOperation<byte[]> {

    private final BluetoothGattCharacteristic characteristic;
    private final byte[] value;

    CharacteristicWriteOperation(
            GattCallbackDispatcher gattCallback,
            BluetoothGatt bluetoothGatt,
            @InjectNamed("operation-timeout") TimeoutConfig timeoutConfig,
            BluetoothGattCharacteristic characteristic,
            byte[] value
    ) {
        super(bluetoothGatt, gattCallback, BluetoothDefaults.CHARACTERISTIC_WRITE, timeoutConfig);
        this.characteristic = characteristic;
        this.value = value;
    }

    @Override
    protected Single<byte[]> createSingle(GattCallbackDispatcher gattCallback) {
        // The Single completes with the bytes of the first write callback whose UUID matches this
        // characteristic. It errors if the callback stream ends before one arrives.
        return gattCallback
                .getOnCharacteristicWrite()
                .filter(ResultMatchers.matchByUuid(characteristic.getUuid()))
                .firstOrError()
                .map(ResultMatchers.extractBytes());
    }

    @Override
    protected boolean startOperation(BluetoothGatt bluetoothGatt) {
        // The value is stored on the characteristic first because Android's writeCharacteristic
        // sends the characteristic's stored value. The boolean result tells whether the write was
        // started.
        characteristic.setValue(value);
        return bluetoothGatt.writeCharacteristic(characteristic);
    }

    @Override
    public String toString() {
        // The value is shown with the characteristic UUID through
        // BluetoothFormats.DescriptorValue.
        return "CharacteristicWriteOperation{" +
                super.toString() +
                ", characteristic=" + new BluetoothFormats.DescriptorValue(characteristic.getUuid(), value, true) +
                '}';
    }
}

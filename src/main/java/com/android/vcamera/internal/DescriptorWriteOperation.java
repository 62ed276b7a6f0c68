/*
 * Writes a value to a Bluetooth GATT descriptor as an operation run through the base GATT
 * operation class, and completes with the bytes of the matching descriptor-write event.
 * startOperation puts the value on the descriptor, applies the requested write type to its
 * characteristic for the call, and starts the write. createSingle waits on the connection's
 * descriptor-write events for the first one that matches this descriptor. The superclass receives
 * the operation type and the injected timeout config.
 */
package com.android.vcamera.internal;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import io.reactivex.Single;

public class DescriptorWriteOperation extends BaseGattOperation<byte[]> {

    /**
     * Applied to the descriptor's parent characteristic only while writeDescriptor runs.
     */
    private final int writeType;
    private final BluetoothGattDescriptor descriptor;
    private final byte[] value;

    DescriptorWriteOperation(
            final RxBleConnection2 connection,
            final BluetoothGatt operationExecutor,
            @InjectName("operation-timeout") TimeoutConfig timeoutConfig,
            final int writeType,
            final BluetoothGattDescriptor descriptor,
            final byte[] value
    ) {
        super(operationExecutor, connection, GattOperationType.DESCRIPTOR_WRITE, timeoutConfig);
        this.writeType = writeType;
        this.descriptor = descriptor;
        this.value = value;
    }

    @Override
    protected Single<byte[]> createSingle(RxBleConnection2 connection) {
        // firstOrError takes the first event that matches this descriptor. If the event stream
        // completes without a match, it signals an error instead of a value.
        return connection.descriptorWriteEvents()
                             .filter(ResultMatchers.matchByDescriptor(descriptor)).firstOrError()
                             .map(ResultMatchers.extractBytes());
    }

    @Override
    protected boolean startOperation(BluetoothGatt bluetoothGatt) {
        descriptor.setValue(value);

        // apply the requested write type only for the duration of the write
        final BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
        final int previousWriteType = characteristic.getWriteType();
        characteristic.setWriteType(writeType);

        final boolean result = bluetoothGatt.writeDescriptor(descriptor);

        // The result is stored first so the earlier write type is put back whether the write
        // started or not; other writes on this characteristic keep their own setting.
        characteristic.setWriteType(previousWriteType);
        return result;
    }

    @Override
    public String toString() {
        // Shows the descriptor UUID together with the value being written.
        return "DescriptorWriteOperation{" + super.toString() + ", descriptor="
                + new BluetoothFormats.DescriptorValue(descriptor.getUuid(), value, true) + '}';
    }
}

/*
 * Wraps one GATT descriptor read as an operation. The operation starts the read on BluetoothGatt
 * and completes with the first matching result from the connection callback's descriptor-read
 * stream. startOperation triggers the platform call, and createSingle supplies the stream that
 * resolves the result.
 */
package com.android.vcamera.internal;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;

import io.reactivex.Single;

public class DescriptorReadOperation extends BaseGattOperation<GattCharacteristicPair<BluetoothGattDescriptor>> {

    private final BluetoothGattDescriptor descriptor;

    @FrameTarget
    DescriptorReadOperation(
            final RxBleConnection2 rxBleGattCallback,
            final BluetoothGatt bluetoothGatt,
            @NamedBinding("operation-timeout") final TimeoutConfig timeoutConfiguration,
            BluetoothGattDescriptor descriptor
    ) {
        // The fixed operation type and the injected timeout configuration go to the base class
        // together with the gatt handle and the callback source.
        super(bluetoothGatt, rxBleGattCallback, BluetoothDefaults.DESCRIPTOR_READ, timeoutConfiguration);
        this.descriptor = descriptor;
    }

    @Override
    protected Single<GattCharacteristicPair<BluetoothGattDescriptor>> createSingle(RxBleConnection2 callback) {
        // Drops results for other descriptors. It emits the first result for this one, or an error
        // if the stream completes before any match arrives.
        return callback.getOnDescriptorRead().filter(ResultMatchers.matchByDescriptor(descriptor)).firstOrError();
    }

    @Override
    protected boolean startOperation(BluetoothGatt bluetoothGatt) {
        // Returns the platform's answer. False means the read request was not started.
        return bluetoothGatt.readDescriptor(descriptor);
    }

    @Override
    public String toString() {
        return "DescriptorReadOperation{" + super.toString() + ", descriptor=" + ObservableUtils.describe(descriptor, false) + '}';
    }
}

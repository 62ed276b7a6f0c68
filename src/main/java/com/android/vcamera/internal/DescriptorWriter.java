/*
 * Writes a value to a Bluetooth GATT descriptor. It asks the operations provider for a
 * write-descriptor operation, puts that operation on the connection's operation queue, and
 * discards any emitted items with ignoreElements, so callers only ever see completion or an error.
 */
package com.android.vcamera.internal;

import android.bluetooth.BluetoothGattDescriptor;

import io.reactivex.Completable;

@com.polidea.rxandroidble2.internal.connection.ConnectionScope
class DescriptorWriter {

    private final com.polidea.rxandroidble2.internal.serialization.ConnectionOperationQueue connection;
    private final com.polidea.rxandroidble2.internal.operations.OperationsProvider requestFactory;

    @FrameTarget
    DescriptorWriter(com.polidea.rxandroidble2.internal.serialization.ConnectionOperationQueue connection, com.polidea.rxandroidble2.internal.operations.OperationsProvider requestFactory) {
        this.connection = connection;
        this.requestFactory = requestFactory;
    }

    Completable writeDescriptor(BluetoothGattDescriptor descriptor, byte[] value) {
        return connection
                .queue(requestFactory.provideWriteDescriptor(descriptor, value))
                .ignoreElements();
    }
}

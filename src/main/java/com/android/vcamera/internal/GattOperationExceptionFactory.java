/*
 * Turns a GATT characteristic and a status into a BleIllegalOperationException. The message text
 * comes from the ViolationMessageCreator handed to the superclass, through its messageCreator
 * field. The characteristic's UUID and property bits are copied into the exception alongside the
 * status.
 */
package com.android.vcamera.internal;

import android.bluetooth.BluetoothGattCharacteristic;

import com.polidea.rxandroidble2.internal.BleIllegalOperationException;

public class GattOperationExceptionFactory extends OperationViolationHandler {

    @FrameTarget
    public GattOperationExceptionFactory(ViolationMessageCreator bleGattOperation) {
        super(bleGattOperation);
    }

    @Override
    public BleIllegalOperationException createException(BluetoothGattCharacteristic characteristic, int status) {
        String message = messageCreator.createMessage(characteristic, status);
        return new BleIllegalOperationException(message, characteristic.getUuid(), characteristic.getProperties(), status);
    }
}

/*
 * Error handler that logs the message built by the inherited message creator for a characteristic
 * and status. It returns null instead of an exception.
 */
package com.android.vcamera.internal;

import android.bluetooth.BluetoothGattCharacteristic;

import com.polidea.rxandroidble2.internal.BleIllegalOperationException;

public class CharacteristicErrorHandler extends OperationErrorHandler {

  @FrameTarget
  public CharacteristicErrorHandler(OperationMessageCreator bindingContext) {
    super(bindingContext);
  }

  @Override
  public BleIllegalOperationException createCharacteristicError(BluetoothGattCharacteristic characteristic, int status) {
    Diagnostics.log(messageCreator.createMessage(characteristic, status));
    // Callers get null here, never an exception object, so they must handle a null result.
    return null;
  }
}

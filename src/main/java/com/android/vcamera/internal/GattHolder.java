/*
 * Holds the BluetoothGatt of one connection; the first gatt set sticks atomically, and getGatt
 * returns null until then.
 */
package com.android.vcamera.internal;

import android.bluetooth.BluetoothGatt;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicReference;
import com.polidea.rxandroidble2.internal.connection.ConnectionScope;

@ConnectionScope
public class GattHolder {
	private final AtomicReference<BluetoothGatt> gattRef = new AtomicReference<>();

	@FrameTarget
    GattHolder() {
    }

	public BluetoothGatt getGatt() {
		return this.gattRef.get();
	}

	public void setGattIfAbsent(@NonNull BluetoothGatt gatt) {
		// Later calls leave the stored gatt unchanged.
		this.gattRef.compareAndSet(null, gatt);
	}
}

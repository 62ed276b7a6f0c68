/*
 * Declares read access to a Bluetooth LE scan record: raw bytes, advertise flags, service UUIDs,
 * manufacturer data keyed by id, service data keyed by UUID, transmit power and device name. The
 * UUID list, the single-entry lookups and the name may be null.
 */
package com.android.vcamera.internal;

import android.os.ParcelUuid;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

public interface BleScanRecord {

	public byte[] getBytes();
	public int getAdvertiseFlags();
	@Nullable
	public List<ParcelUuid> getServiceUuids();
	public  SparseArray<byte[]> getManufacturerData();
	@Nullable
	public  byte[] getManufacturerDataAt(int mf);
	public  Map<ParcelUuid, byte[]> getServiceDataMap();
	@Nullable
	public  byte[] getServiceDataByUuid(ParcelUuid serviceDataUuid);
	public  int getTxPowerLevel();
	@Nullable
	public  String getDeviceName();
	
}

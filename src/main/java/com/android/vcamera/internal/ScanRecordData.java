/*
 * Holds the parsed parts of a Bluetooth LE advertisement record: flags, service UUIDs,
 * manufacturer data by id, service data by UUID, transmit power, device name and the raw bytes.
 * The constructor stores each reference as given, and the getters return those same references, so
 * later changes by the caller show through them. Lookups by id or UUID go to the stored
 * collections.
 */
package com.android.vcamera.internal;

import android.os.ParcelUuid;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.List;
import java.util.Map;

/**
 * Api based low energy scan data.
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ScanRecordData implements BleScanRecord {

    private final int mAdvertiseFlags;
    @Nullable
    private final List<ParcelUuid> mServiceUuids;
    private final SparseArray<byte[]> mManufacturerData;
    private final Map<ParcelUuid, byte[]> mServiceData;
    private final int mTxPowerLevel;
    private final String mDeviceName;
    private final byte[] mBytes;

    /**
     * No argument is checked; only serviceUuids is marked as allowed to be null.
     */
    public ScanRecordData(@Nullable List<ParcelUuid> serviceUuids,
                          SparseArray<byte[]> manufacturerData,
                          Map<ParcelUuid, byte[]> serviceData,
                          int advertiseFlags, int txPowerLevel,
                          String localName, byte[] bytes) {
        this.mServiceUuids = serviceUuids;
        this.mManufacturerData = manufacturerData;
        this.mServiceData = serviceData;
        this.mDeviceName = localName;
        this.mAdvertiseFlags = advertiseFlags;
        this.mTxPowerLevel = txPowerLevel;
        this.mBytes = bytes;
    }

    @Override
    public int getAdvertiseFlags() {
        return mAdvertiseFlags;
    }

    @Nullable
    @Override
    public byte[] getManufacturerDataAt(int identifier) {
        // Null when no data exists for this identifier.
        return mManufacturerData.get(identifier);
    }

    @Override
    public SparseArray<byte[]> getManufacturerData() {
        return mManufacturerData;
    }

    @Override
    @Nullable
    public List<ParcelUuid> getServiceUuids() {
        return mServiceUuids;
    }

    @Override
    public Map<ParcelUuid, byte[]> getServiceDataMap() {
        return mServiceData;
    }

    @Override
    public int getTxPowerLevel() {
        return mTxPowerLevel;
    }

    @Override
    public byte[] getBytes() {
        return mBytes;
    }

    @Nullable
    @Override
    public String getDeviceName() {
        return mDeviceName;
    }

    @Nullable
    @Override
    public byte[] getServiceDataByUuid(ParcelUuid parcelUuid) {
        // A null UUID gives null instead of a lookup in the map.
        return parcelUuid == null ? null : mServiceData.get(parcelUuid);
    }
}

/*
 * Adapts the platform Bluetooth LE ScanRecord to the BleScanRecord interface. Each call goes
 * straight to the wrapped record, with no caching or conversion. The class requires API 21 and is
 * restricted to the library group. The nullable getters pass through the platform's null when the
 * advertisement lacks that field.
 */
package com.android.vcamera.internal;

import android.bluetooth.le.ScanRecord;
import android.os.ParcelUuid;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

import java.util.List;
import java.util.Map;

@RequiresApi(21)
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ScanRecordWrapper implements BleScanRecord {
  private final ScanRecord scanRecord;

  public ScanRecordWrapper(ScanRecord scanRecord) {
    this.scanRecord = scanRecord;
  }

  @Override
  public int getAdvertiseFlags() {
    // The platform returns -1 when the advertisement carried no flags field.
    return scanRecord.getAdvertiseFlags();
  }

  @Nullable
  @Override
  public byte[] getManufacturerDataAt(int manufacturerId) {
    // Null when no data was advertised for this manufacturer id.
    return scanRecord.getManufacturerSpecificData(manufacturerId);
  }

  @Override
  public SparseArray<byte[]> getManufacturerData() {
    return scanRecord.getManufacturerSpecificData();
  }

  @Nullable
  @Override
  public List<ParcelUuid> getServiceUuids() {
    return scanRecord.getServiceUuids();
  }

  @Override
  public Map<ParcelUuid, byte[]> getServiceDataMap() {
    return scanRecord.getServiceData();
  }

  @Override
  public int getTxPowerLevel() {
    // The platform returns Integer.MIN_VALUE when no TX power level was advertised.
    return scanRecord.getTxPowerLevel();
  }

  @Override
  public byte[] getBytes() {
    return scanRecord.getBytes();
  }

  @Nullable
  @Override
  public String getDeviceName() {
    return scanRecord.getDeviceName();
  }

  @Nullable
  @Override
  public byte[] getServiceDataByUuid(ParcelUuid dataUuid) {
    // Null when the record holds no service data for this UUID.
    return scanRecord.getServiceData(dataUuid);
  }
}

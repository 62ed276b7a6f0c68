/*
 * Holds capture settings in three untyped maps: vendor values, standard request values and custom
 * values, plus an optional CaptureResult. Lookups through hasValue and getValue use only the
 * custom map. toString formats all three in turn, each in hash order.
 */
package com.android.vcamera.internal;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;

import java.util.HashMap;
import java.util.Iterator;

/** Parameter */
public final class CaptureParams {
  /**
   * Set to true at construction and final, so isEnabled always returns true.
   */
  public final boolean enabled = true;

  public final boolean isEnabled() {
    return this.enabled;
  }

  /**
   * Raw maps: toString casts vendor keys to PipPreviewConfig, request keys to CaptureRequest.Key and
   * custom keys to ParameterKey.
   */
  public final HashMap vendorValues = new HashMap();

  public final HashMap requestValues = new HashMap();

  public final HashMap customValues = new HashMap();

  public final boolean hasValue(ParameterKey key) {
    if (key == null) throw new IllegalArgumentException("key class illegal"); 
    // A key mapped to null still counts as present here, while getValue returns null both for that
    // and for an absent key.
    return this.customValues.containsKey(key);
  }

  public final Object getValue(ParameterKey key) {
    if (key == null) throw new IllegalArgumentException("key class illegal"); 
    return this.customValues.get(key);
  }

  /**
   * Starts null and is not read by any method of this class.
   */
  public CaptureResult captureResult = null;

  @Override
  public final String toString() {
    StringBuilder sb = new StringBuilder();
    Iterator<PipPreviewConfig> vendorIterator = this.vendorValues.keySet().iterator();
    while (vendorIterator.hasNext()) {
      PipPreviewConfig vendorKey=(PipPreviewConfig)vendorIterator.next();
      sb.append("[");
      sb.append(vendorKey.name);
      sb.append(" = ");
      sb.append(VideoAssistUtils.formatValue(this.vendorValues.get(vendorKey)));
      sb.append("],    ");
    } 
    Iterator<CaptureRequest.Key> requestIterator = this.requestValues.keySet().iterator();
    while (requestIterator.hasNext()) {
      Object object = requestIterator.next();
      CaptureRequest.Key key = (CaptureRequest.Key)object;
      // Compared by name, so a GPS location entry is never written into the string.
      if (CaptureRequest.JPEG_GPS_LOCATION.getName().equals(key.getName()))
        continue; 
      sb.append("[");
      sb.append(key.getName());
      sb.append(" = ");
      Object value = this.requestValues.get(object);
      sb.append(VideoAssistUtils.formatValue(value));
      sb.append("],    ");
    } 
    Iterator<ParameterKey> iterator = this.customValues.keySet().iterator();
    while (iterator.hasNext()) {
      ParameterKey customKey=(ParameterKey)iterator.next();
      sb.append("[");
      sb.append(customKey.getName());
      sb.append(" = ");
      sb.append(VideoAssistUtils.formatValue(this.customValues.get(customKey)));
      sb.append("],    ");
    } 
    // For a single request entry the result reads "CaptureParam {    [name = value],    }".
    return "CaptureParam {    " + sb.toString() + "}";
  }
}

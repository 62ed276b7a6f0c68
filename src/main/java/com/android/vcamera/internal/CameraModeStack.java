/*
 * Tracks open cameras as an ordered list of CameraParam plus a map from each CameraParam to a
 * ListenerHolder that wraps its mode proxy. defaultCamera picks the entry that getCurrentMode
 * returns. List access is synchronized on cameraList, while the map is a ConcurrentHashMap used
 * outside that lock. Add and remove change the list first and the map second.
 */
package com.android.vcamera.internal;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

public final class CameraModeStack {
  public final ConcurrentHashMap modeMap = new ConcurrentHashMap(3);
  public final LinkedList cameraList = new LinkedList();
  public CameraParam defaultCamera;

  /**
   * An index outside 0 to size-1 gives null instead of an exception.
   */
  public final CameraParam getCameraAt(int index) {
    CameraParam camera;
    synchronized(this.cameraList) {
      if (index >= 0 && index < this.cameraList.size()) {
        camera = (CameraParam)this.cameraList.get(index);
      } else {
        return null;
      }
    }
    return camera;
  }

  public final MarkerInterface5 getCurrentMode() {
    return this.getCameraMode(this.defaultCamera);
  }

  public final MarkerInterface5 getCameraMode(CameraParam param) {
    if (param == null) {
      return null;
    } else {
      ListenerHolder holder = (ListenerHolder)this.modeMap.get(param);
      if (holder == null) {
        VCameraLog.logInfo("CameraModeMap", "getCameraMode cameraState is null because camera is closed");
        return null;
      } else {
        return (MarkerInterface5) holder.listener;
      }
    }
  }

  /**
   * Adding the same param twice puts it in the list twice but leaves one map entry, and a later
   * removal takes out only its first list occurrence.
   */
  public final void addCameraMode(CameraModeProxy modeProxy, CameraParam param) {
    synchronized(this.cameraList) {
      this.cameraList.add(param);
    }

    ListenerHolder holder = new ListenerHolder();
    holder.setListener(modeProxy);
    VCameraLog.logInfo("CameraModeMap", "addCameraMode put cameraState = " + holder);
    this.modeMap.put(param, holder);
  }

  public final int getCameraCount() {
    synchronized(this.cameraList) {
      return this.cameraList.size();
    }
  }

  /**
   * A null param throws NullPointerException here, because ConcurrentHashMap rejects null keys.
   */
  public final boolean hasCameraMode(CameraParam param) {
    VCameraLog.logInfo("CameraModeMap", "is hasCameraMode " + this.modeMap.get(param));
    return this.modeMap.get(param) != null;
  }

  /**
   * defaultCamera keeps its value, so getCurrentMode returns null until a mode is added for it
   * again. A null defaultCamera makes the map get throw NullPointerException.
   */
  public final void removeDefaultCamera() {
    synchronized(this.cameraList) {
      this.cameraList.remove(this.defaultCamera);
    }

    VCameraLog.logInfo("CameraModeMap", "removeCameraMode remove mDefaultCameraParam = " + this.modeMap.get(this.defaultCamera));
    this.modeMap.remove(this.defaultCamera);
  }

  public final void removeCameraMode(CameraParam param) {
    synchronized(this.cameraList) {
      this.cameraList.remove(param);
    }

    VCameraLog.logInfo("CameraModeMap", "removeCameraMode remove cameraState = " + this.modeMap.get(param));
    this.modeMap.remove(param);
  }

  public final void setDefaultCamera(CameraParam param) {
    this.defaultCamera = param;
  }
}

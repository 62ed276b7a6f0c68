package com.android.vcamera.internal;

import android.os.IInterface;

/**
 * Joins the binder interface and CameraDeviceInterface under one type and adds no members.
 */
public interface IVivoCameraDevice extends IInterface, CameraDeviceInterface {
}

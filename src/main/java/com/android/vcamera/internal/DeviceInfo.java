/*
 * Empty final class; it declares no fields or methods.
 */
package com.android.vcamera.internal;

public final class DeviceInfo {
}

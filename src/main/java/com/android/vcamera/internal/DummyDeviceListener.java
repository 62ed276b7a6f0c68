package com.android.vcamera.internal;

/**
 * The secondary (dummy) camera device, as an image processor reports it for its configuration.
 */
public interface DummyDeviceListener {
}

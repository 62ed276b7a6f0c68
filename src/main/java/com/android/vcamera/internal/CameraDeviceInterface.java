package com.android.vcamera.internal;

import android.os.Bundle;

/**
 * The scene-event observer side of the vendor camera device: a scene change is reported as a major
 * and a minor scene with an optional bundle of extras.
 */
public interface CameraDeviceInterface {
    void onSceneChanged(int majorScene, int minorScene, Bundle extras);
}

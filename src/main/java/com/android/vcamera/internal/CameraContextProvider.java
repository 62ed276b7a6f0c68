/*
 * Supplies an Android Context and the LocalMediaProvider serving as camera session.
 */
package com.android.vcamera.internal;

import android.content.Context;

public interface CameraContextProvider {

    Context getContext();

    LocalMediaProvider getCameraSession();
}

package com.android.vcamera.internal;

import android.os.Bundle;

/**
 * Observer told of misc events: a token and a bundle of results.
 */
public interface RemoteObserver {
    void onMiscCallBack(String token, Bundle result);
}

package com.android.vcamera.internal;

import android.os.Bundle;

/**
 * Activity and misc observers, monkey state, game scene and named bundles of the super process
 * service (codes 3001 to 3008).
 */
public interface SuperProcessService extends SpServerConstants {

    boolean registerActivityObserver(String focusedPkg, RemoteCameraCallback callback);

    boolean unregisterActivityObserver(RemoteCameraCallback callback);

    boolean isMonkeyTesting();

    void setGameScene(String packageName, String pid, int status, int apiType, int gameInSplitMode);

    boolean setBundle(String bundleName, Bundle params);

    Bundle getBundle(String bundleName);

    boolean registerMiscObserver(String processName, MiscObserver callback);

    boolean unregisterMiscObserver(MiscObserver callback);
}

/*
 * A Runnable that reports one scene change through SuperSdk's process reporter, sending major code
 * 2004 with the stored minor code, entry flag and extras.
 */
package com.android.vcamera.internal;

import android.os.Bundle;
import android.util.Log;

public final class SceneChangeNotifier implements Runnable {
    public final int minorCode;
    public final boolean entry;
    public final Bundle extras;

    public SceneChangeNotifier(int minorCode, boolean entry, Bundle extras) {
        this.minorCode = minorCode;
        this.entry = entry;
        this.extras = extras;
    }

    @Override
    public final void run() {
        SuperSdk superSdkProxy = SuperSdk.getInstance();
        ProcessReporter sceneMgr = superSdkProxy.getProcessReporter();
        String tag = SceneManagerBootstrap.TAG;
        Log.d(tag, "notifySceneChange reportAppScene start sceneMgr = " + sceneMgr);
        // When SuperSdk has no reporter, the run ends after the start log and nothing is reported.
        if (sceneMgr == null) return;

        sceneMgr.report(2004, minorCode, entry, extras);
        Log.d(tag, "notifySceneChange reportAppScene end major = 2004 , minor = " + minorCode + " , entry = " + entry + " extra " + extras);
    }
}

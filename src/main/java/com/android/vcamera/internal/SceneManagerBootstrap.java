/*
 * Initialises SuperSdk with the application and logs the returned init code under the
 * SpSceneManager tag; nothing else checks that code.
 */
package com.android.vcamera.internal;

import android.app.Application;
import android.util.Log;

public abstract class SceneManagerBootstrap {
    public static final String TAG = new String("SpSceneManager");

    public static void initSuperProcess(Application application) {
        int init = SuperSdk.getInstance().init(application);
        Log.d(TAG, "super process init code : " + init);
    }
}

// Stand-in for org.opencv.android.OpenCVLoader (OpenCV 3.4 Android API), whose library needs OpenCV's native code.
// The Java stand-ins of org.opencv are always there, so the library counts as found inside the package.
package org.opencv.android;

import android.content.Context;

public class OpenCVLoader {

    public static boolean initDebug() {
        return true;
    }

    public static boolean initAsync(String version, Context appContext, LoaderCallbackInterface callback) {
        callback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        return true;
    }
}

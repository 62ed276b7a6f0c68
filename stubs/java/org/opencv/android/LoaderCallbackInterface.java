// Stand-in for org.opencv.android.LoaderCallbackInterface (OpenCV 3.4 Android API), whose library needs OpenCV's
// native code.
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;

    void onManagerConnected(int status);

    void onPackageInstall(int operation, InstallCallbackInterface callback);
}

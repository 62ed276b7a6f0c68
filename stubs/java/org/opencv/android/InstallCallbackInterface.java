// Stand-in for org.opencv.android.InstallCallbackInterface (OpenCV 3.4 Android API), whose library needs OpenCV's
// native code. The app only names the type.
package org.opencv.android;

public interface InstallCallbackInterface {
}

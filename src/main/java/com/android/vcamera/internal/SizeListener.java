/*
 * Callback interface whose single method receives a new width and height.
 */
package com.android.vcamera.internal;

public interface SizeListener {
    void onSizeChanged(int width, int height);
}

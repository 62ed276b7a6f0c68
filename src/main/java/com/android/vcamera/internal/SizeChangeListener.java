/*
 * Callback that receives a new width and height through onResize.
 */
package com.android.vcamera.internal;

public interface SizeChangeListener {
    void onResize(int width, int height);
}

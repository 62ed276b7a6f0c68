// Stand-in for com.luck.picture.lib.listener.OnImageCompleteCallback (PictureSelector 2.x), which no registry here
// serves: told when an image engine starts and ends loading a long image.
package com.luck.picture.lib.listener;

public interface OnImageCompleteCallback {
    void onShowLoading();

    void onHideLoading();
}

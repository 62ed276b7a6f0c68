/*
 * Deprecated Glide RequestListener base that adds an abstract onResourceReady variant taking
 * ImageTarget2 and an isAlreadyDone flag, plus an empty onLoadStarted hook.
 */
package com.android.vcamera.internal;

import com.bumptech.glide.load.DataSource;

@Deprecated
public abstract class ResourceCallbackAdapter<ResourceT> implements com.bumptech.glide.request.RequestListener<ResourceT> {
    public abstract boolean onResourceReady(ResourceT resource, Object model, ImageTarget2<ResourceT> target, DataSource dataSource, boolean isFirstResource, boolean isAlreadyDone);

    public void onLoadStarted(Object placeholderDrawable) {
    }

}

/*
 * Glide model loader for InputStream data that delegates everything to UrlUriLoader, wrapping the
 * given GlideUrl loader. Its Factory inherits StreamFactory unchanged.
 */
package com.android.vcamera.internal;

import java.io.InputStream;

@Deprecated
public class InputStreamModelLoader extends com.bumptech.glide.load.model.UrlUriLoader<InputStream> {

    public InputStreamModelLoader(com.bumptech.glide.load.model.ModelLoader<com.bumptech.glide.load.model.GlideUrl, InputStream> registry) {
        super(registry);
    }

    @Deprecated
    public static class Factory extends com.bumptech.glide.load.model.UrlUriLoader.StreamFactory {}
}

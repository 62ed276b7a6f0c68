/*
 * Lets Glide load java.net.URL models by wrapping each URL in a GlideUrl and delegating to a
 * GlideUrl-to-InputStream loader. handles accepts every URL, so each URL model reaches the
 * delegate. The nested factory gets that delegate from MultiModelLoaderFactory, and its teardown
 * has nothing to release.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.net.URL;
import com.bumptech.glide.load.model.*;

public class UrlModelLoader implements ModelLoader<URL, InputStream> {

  private final ModelLoader<GlideUrl, InputStream> urlLoader;

  public UrlModelLoader(ModelLoader<GlideUrl, InputStream> urlLoader) {
    this.urlLoader = urlLoader;
  }

  @Override
  public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull URL url, int width, int height, @NonNull com.bumptech.glide.load.Options options) {
    return urlLoader.buildLoadData(new GlideUrl(url), width, height, options);
  }

  @Override
  public boolean handles(@NonNull URL url) {
    return true;
  }

  public static class UrlLoaderFactory implements ModelLoaderFactory<URL, InputStream> {

    @NonNull
    @Override
    public ModelLoader<URL, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new UrlModelLoader(multiFactory.build(GlideUrl.class, InputStream.class));
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }
}

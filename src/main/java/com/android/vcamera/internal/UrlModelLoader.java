package com.android.vcamera.internal;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.net.URL;

/**
 * Adapts URL models by wrapping each one in WrappedUrl and passing it to the loader the registry
 * supplies for WrappedUrl.
 */
public class UrlModelLoader implements DataLoader<URL, InputStream> {

  private final DataLoader<WrappedUrl, InputStream> urlLoader;

  public UrlModelLoader(DataLoader<WrappedUrl, InputStream> urlLoader) {
    this.urlLoader = urlLoader;
  }

  @Override
  public DataLoader.LoadResult<InputStream> buildLoadResult(@NonNull URL url, int width, int height, @NonNull LoadOptions options) {
    return urlLoader.buildLoadResult(new WrappedUrl(url), width, height, options);
  }

  @Override
  public boolean handles(@NonNull URL url) {
    // Accepts every URL; whether it can actually be fetched is left to the delegate loader.
    return true;
  }

  public static class UrlLoaderFactory implements DataLoaderFactory<URL, InputStream> {

    @NonNull
    @Override
    public DataLoader<URL, InputStream> build(LoaderRegistry multiFactory) {
      return new UrlModelLoader(multiFactory.create(WrappedUrl.class, InputStream.class));
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }
}

package com.android.vcamera.internal;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.InputStream;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.*;

/**
 * A model loader that translates {@link String} models to {@link Uri} models and uses a wrapped
 * {@link ModelLoader} for {@link Uri} to load data.
 *
 * @param <Data> The type of data that will be loaded.
 */
public class StringUriLoader<Data> implements ModelLoader<String, Data> {
  private final ModelLoader<Uri, Data> uriLoader;

  public StringUriLoader(
          ModelLoader<Uri, Data> uriLoader) {
    this.uriLoader = uriLoader;
  }

  @Nullable
  private static Uri toUri(String model) {
    if (TextUtils.isEmpty(model)) {
      return null;
    } else if (model.charAt(0) == '/') {
      return fileToUri(model);
    }

    // Relative paths such as "images/a.png" parse with a null scheme and fall through to a file
    // Uri.
    Uri uri = Uri.parse(model);
    String scheme = uri.getScheme();
    if (scheme == null) {
      return fileToUri(model);
    }

    return uri;
  }

  private static Uri fileToUri(String model) {
    return Uri.fromFile(new File(model));
  }

  @Override
  public LoadData<Data> buildLoadData(@NonNull String model,
                                                                           int width,
                                                                           int height,
                                                                           @NonNull Options options) {
    // Null comes back in two cases: the model is empty, or the wrapped Uri loader rejects the Uri.
    // handles() still returns true, so the decision is made here.
    Uri uri = toUri(model);
    // If the scheme isn't handled by this loader, or if the uri translated, but still isn't
    // handled, don't handle the model.
    return uri != null && uriLoader.handles(uri)
        ? uriLoader.buildLoadData(uri, width, height, options) : null;
  }

  @Override
  public boolean handles(@NonNull String model) {
    // We handle all strings and then let the wrapped loader decide if the Uri it translates is
    // something it can handle or not.
    return true;
  }

  /**
   * A {@link ModelLoaderFactory} for converting Strings to {@link InputStream}s using the wrapped
   * Uri loader.
   */
  public static class InputStreamFactory implements ModelLoaderFactory<String, InputStream> {

    @Override
    @NonNull
    public ModelLoader<String, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
      // Each factory wraps the Uri loader that the registry builds for the same data type. The
      // factories keep no state, so teardown has nothing to release.
      return new StringUriLoader<>(factory.build(Uri.class, InputStream.class));
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  /**
   * A {@link ModelLoaderFactory} for converting Strings to {@link ParcelFileDescriptor}s using
   * the wrapped Uri loader.
   */
  public static class ParcelFileDescriptorFactory
          implements ModelLoaderFactory<String, ParcelFileDescriptor> {

    @Override
    @NonNull
    public ModelLoader<String, ParcelFileDescriptor> build(
        @NonNull MultiModelLoaderFactory factory) {
      return new StringUriLoader<>(factory.build(Uri.class, ParcelFileDescriptor.class));
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  /**
   * A {@link ModelLoaderFactory} for converting {@link String}s to {@link AssetFileDescriptor}s
   * using the wrapped Uri loader.
   */
  public static final class AssetFileDescriptorFactory
          implements ModelLoaderFactory<String, AssetFileDescriptor> {

    @Override
    public ModelLoader<String, AssetFileDescriptor> build(
        @NonNull MultiModelLoaderFactory factory) {
      return new StringUriLoader<>(factory.build(Uri.class, AssetFileDescriptor.class));
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }
}

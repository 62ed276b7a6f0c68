package com.android.vcamera.internal;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

/**
 * A uri loader that loads data from asset paths contained in Uris with a file scheme
 * (as in 'android_asset/'). Uri's pointing to assets Uri's will always be of the form
 * 'file:///android_asset/relativePath'. Note, this format is slightly different than the paths
 * normally used with {@link AssetManager}.
 *
 * @param <Data> The type of data that will be loaded for a given asset (For example,
 *               {@link InputStream}, or {@link AssetFileDescriptor}.
 */
public class AssetUriLoader<Data> implements ModelLoader<Uri, Data> {
  private static final String ASSET_PATH_SEGMENT = "android_asset";
  private static final String ASSET_PREFIX = ContentResolver.SCHEME_FILE + ":///android_asset/";

  private static final int PATH_PREFIX_LENGTH = ASSET_PREFIX.length();

  private final AssetManager assetManager;
  private final AssetOpener<Data> opener;

  /**
   * Opens a fetcher for an asset path.
   *
   * @param <Data> The type of data retrieved from the opened resource.
   */
  public interface AssetOpener<Data> {
    DataFetcher<Data> open(AssetManager assetManager, String path);
  }

  public AssetUriLoader(AssetManager assetManager, AssetOpener<Data> opener) {
    this.assetManager = assetManager;
    this.opener = opener;
  }

  @Override
  public ModelLoader.LoadData<Data> buildLoadData(
      @NonNull Uri model, int width, int height, @NonNull com.bumptech.glide.load.Options options) {
    // Relies on handles() having accepted the Uri first. The cache key is the whole Uri.
    String assetPath = model.toString().substring(PATH_PREFIX_LENGTH);
    return new ModelLoader.LoadData<>(new com.bumptech.glide.signature.ObjectKey(model), opener.open(assetManager, assetPath));
  }

  @Override
  public boolean handles(@NonNull Uri model) {
    // Accepts only the file scheme with "android_asset" as the first path segment. The isEmpty
    // check comes before get(0).
    return ContentResolver.SCHEME_FILE.equals(model.getScheme())
        && !model.getPathSegments().isEmpty()
        && ASSET_PATH_SEGMENT.equals(model.getPathSegments().get(0));
  }

  /**
   * Factory for loading {@link InputStream}s from Uris.
   */
  public static class AssetStreamFactory implements ModelLoaderFactory<Uri, InputStream>,
      AssetOpener<InputStream> {
    private final AssetManager assetManager;

    public AssetStreamFactory(AssetManager assetManager) {
      this.assetManager = assetManager;
    }

    @Override
    public DataFetcher<InputStream> open(AssetManager assetManager, String path) {
      return new com.bumptech.glide.load.data.StreamAssetPathFetcher(assetManager, path);
    }

    @NonNull
    @Override
    public ModelLoader<Uri, InputStream> build(com.bumptech.glide.load.model.MultiModelLoaderFactory multiFactory) {
      // The factory is its own opener.
      return new AssetUriLoader<>(assetManager, this);
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }

  /**
   * Factory for loading {@link AssetFileDescriptor}s from {@link Uri}s.
   */
  public static class AssetFileDescriptorFactory
      implements ModelLoaderFactory<Uri, AssetFileDescriptor>,
      AssetOpener<AssetFileDescriptor> {
    private final AssetManager assetManager;

    public AssetFileDescriptorFactory(AssetManager assetManager) {
      this.assetManager = assetManager;
    }

    @Override
    public DataFetcher<AssetFileDescriptor> open(AssetManager assetManager, String path) {
      // Same pattern as the stream factory, but it returns descriptors.
      return new AssetFileDescriptorLoader(assetManager, path);
    }

    @NonNull
    @Override
    public ModelLoader<Uri, AssetFileDescriptor> build(com.bumptech.glide.load.model.MultiModelLoaderFactory multiFactory) {
      return new AssetUriLoader<>(assetManager, this);
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }
}

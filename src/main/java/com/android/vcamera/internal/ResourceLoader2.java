/*
 * Loads Android resources by integer id by turning each id into an android.resource URI and
 * delegating to a URI-keyed loader for the wanted data type. The nested factories differ only in
 * which delegate they obtain from the MultiDataLoaderFactory. Each pairs that delegate with the
 * same Resources, so one id can be loaded as a stream, a file descriptor, an asset descriptor, or
 * a plain Uri.
 */
package com.android.vcamera.internal;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

public class ResourceLoader2<Data> implements DataLoader<Integer, Data> {
  private static final String TAG = "ResourceLoader";
  private final Resources resources;
  private final DataLoader<Uri, Data> uriLoader;

  public ResourceLoader2(Resources resources, DataLoader<Uri, Data> uriLoader) {
    this.resources = resources;
    this.uriLoader = uriLoader;
  }

  @Override
  public DataLoader.LoadResult<Data> buildLoadData(@NonNull Integer resourceId, int width, int height, @NonNull LoadOptions options) {
    Uri uri = resourceIdToUri(resourceId);
    return uri == null ? null : uriLoader.buildLoadData(uri, width, height, options);
  }

  @Nullable
  private Uri resourceIdToUri(Integer resourceId) {
    Uri uri = null;
    try {
      uri = Uri.parse(
              "android.resource://"
                      + resources.getResourcePackageName(resourceId)
                      + '/'
                      + resources.getResourceTypeName(resourceId)
                      + '/'
                      + resources.getResourceEntryName(resourceId));
    } catch (Resources.NotFoundException e) {
      // An unknown id is logged only when warnings are loggable for this tag, and the method then
      // returns null.
      if (Log.isLoggable(TAG, Log.WARN)) {
        Log.w(TAG, "Received invalid resource id: " + resourceId, e);
      }
    }
    return uri;
  }

  @Override
  public boolean handles(@NonNull Integer model) {
    // Every Integer is accepted here. Invalid ids are filtered out later by buildLoadData
    // returning null.
    return true;
  }

  public static class StreamFactory implements DataLoaderFactory<Integer, InputStream> {
    private final Resources resources;

    public StreamFactory(Resources resources) {
      this.resources = resources;
    }

    @NonNull
    @Override
    public DataLoader<Integer, InputStream> build(MultiDataLoaderFactory multiFactory) {
      return new ResourceLoader2<>(resources, multiFactory.build(Uri.class, InputStream.class));
    }

    @Override
    public void teardown() {
    }
  }

  @Deprecated
  public static class FileDescriptorFactory implements DataLoaderFactory<Integer, ParcelFileDescriptor> {
    private final Resources resources;

    public FileDescriptorFactory(Resources resources) {
      this.resources = resources;
    }

    @NonNull
    @Override
    public DataLoader<Integer, ParcelFileDescriptor> build(MultiDataLoaderFactory multiFactory) {
      return new ResourceLoader2<>(resources, multiFactory.build(Uri.class, ParcelFileDescriptor.class));
    }

    @Override
    public void teardown() {
    }
  }

  public static final class AssetFileDescriptorFactory implements DataLoaderFactory<Integer, AssetFileDescriptor> {
    private final Resources resources;

    public AssetFileDescriptorFactory(Resources resources) {
      this.resources = resources;
    }

    @Override
    public DataLoader<Integer, AssetFileDescriptor> build(MultiDataLoaderFactory multiFactory) {
      return new ResourceLoader2<>(resources, multiFactory.build(Uri.class, AssetFileDescriptor.class));
    }

    @Override
    public void teardown() {
    }
  }

  public static class UriFactory implements DataLoaderFactory<Integer, Uri> {
    private final Resources resources;

    public UriFactory(Resources resources) {
      this.resources = resources;
    }

    @NonNull
    @Override
    public DataLoader<Integer, Uri> build(MultiDataLoaderFactory multiFactory) {
      // Unlike the other factories, this one ignores multiFactory and pairs the resources with
      // EmptyModelLoader as its URI delegate.
      return new ResourceLoader2<>(
              resources, EmptyModelLoader.<Uri>getInstance());
    }

    @Override
    public void teardown() {
    }
  }
}

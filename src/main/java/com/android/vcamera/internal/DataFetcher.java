package com.android.vcamera.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

/**
 * Fetches data of type {@code T}.
 *
 * @param <T> The type of data to be retrieved.
 */
public interface DataFetcher<T> {

  /**
   * Receives the outcome of a load.
   *
   * @param <T> The type of data that was loaded
   */
  interface a<T> {

    /**
     * data is nullable, so a successful load may still deliver null.
     */
    void onDataReady(@Nullable T data);

    void onLoadFailed(@NonNull Exception e);
  }

  /**
   * The result arrives through the callback, not a return value.
   */
  void loadData(@NonNull Priority priority, @NonNull a<? super T> callback);

  void cleanup();

  void cancel();

  @NonNull
  Class<T> getDataClass();

  @NonNull
  DataSource getDataSource();
}

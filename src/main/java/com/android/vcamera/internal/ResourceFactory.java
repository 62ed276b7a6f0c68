package com.android.vcamera.internal;

import com.bumptech.glide.load.DataSource;

/**
 * Creates a transition for a resource loaded from the given data source.
 *
 * @param <R> The type of resource.
 */
public interface ResourceFactory<R> {
  /**
   * Builds the transition for one loaded resource from its data source and whether it is the first
   * resource.
   */
  RequestListener<R> create(DataSource currentFallbackSource, boolean isFirstResource);
}

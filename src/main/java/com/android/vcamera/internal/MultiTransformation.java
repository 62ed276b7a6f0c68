package com.android.vcamera.internal;

import android.content.Context;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

/**
 * A {@link Transformation} that applies one or more {@link Transformation}s in order and passes
 * each transformation's result to the next transformation.
 *
 * @param <T> The data type of {@link Resource}.
 */
public class MultiTransformation<T> implements Transformation<T> {
  private final Collection<? extends Transformation<T>> transformations;

  /**
   * Constructor for MultiTransformation.
   *
   * @param transformations One or more transformations to apply in order
   */
  @SafeVarargs
  public MultiTransformation(@NonNull Transformation<T>... transformations) {
    if (transformations.length == 0) {
      throw new IllegalArgumentException(
          "MultiTransformation must contain at least one Transformation");
    }
    // Fixed-size list backed by the varargs array. At least one element is required.
    this.transformations = Arrays.asList(transformations);
  }

  /**
   * Constructor for MultiTransformation.
   *
   * @param transformations One or more transformations to apply in order
   */
  public MultiTransformation(@NonNull Collection<? extends Transformation<T>> transformations) {
    if (transformations.isEmpty()) {
      throw new IllegalArgumentException(
          "MultiTransformation must contain at least one Transformation");
    }
    // The collection is kept by reference. Later changes by the caller affect transform, the
    // digest and equals.
    this.transformations = transformations;
  }

  @NonNull
  @Override
  public Resource<T> transform(
      @NonNull Context context, @NonNull Resource<T> resource, int outWidth, int outHeight) {
    Iterator<? extends Transformation<T>> iterator = transformations.iterator();
    Resource<T> previous = resource;

    while (iterator.hasNext()) {
      Resource<T> transformed =
          iterator.next().transform(context, previous, outWidth, outHeight);
      // Recycles only intermediate results: never the caller's input, and never a result that the
      // next transformation returned unchanged. For A→B→C, B is recycled once C exists.
      if (previous != null
          && !previous.equals(resource)
          && !previous.equals(transformed)) {
        previous.recycle();
      }
      previous = transformed;
    }

    // If every transformation returns its input unchanged, the original resource comes back.
    return previous;
  }

  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    // Digest order follows transformation order, so the same transformations in a different order
    // give a different key.
    for (Transformation<T> transformation : transformations) {
      transformation.updateDiskCacheKey(messageDigest);
    }
  }

  @Override
  public boolean equals(Object other) {
    if (other instanceof MultiTransformation) {
      MultiTransformation<?> that = (MultiTransformation<?>) other;
      return transformations.equals(that.transformations);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return transformations.hashCode();
  }
}

/*
 * Combines a Future and a Glide Target for the same result type.
 */
package com.android.vcamera.internal;

import java.util.concurrent.Future;

public interface ResourceFuture<R> extends Future<R>, com.bumptech.glide.request.target.Target<R> {
}

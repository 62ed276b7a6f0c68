/*
 * Deprecated package-private interface with one method that receives a context and a Glide
 * builder.
 */
package com.android.vcamera.internal;

import android.content.Context;

import androidx.annotation.NonNull;

@Deprecated
interface GlideModuleLoader {
  void initialize(@NonNull Context context, @NonNull com.bumptech.glide.GlideBuilder glide);
}

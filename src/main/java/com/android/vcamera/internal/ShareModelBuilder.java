/*
 * Self-typed builder for a ShareModel subtype; setModel returns the builder type B so calls can
 * chain.
 */
package com.android.vcamera.internal;

import com.facebook.share.model.ShareModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ShareModelBuilder<M extends ShareModel, B extends ShareModelBuilder<M, B>> extends ModelBuilder<M, B> {
    @NotNull
    B setModel(@Nullable M model);
}

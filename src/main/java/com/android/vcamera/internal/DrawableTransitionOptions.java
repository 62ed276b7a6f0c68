/*
 * Static of* helpers each construct a new options object and apply one transition setting to it.
 * The instance methods funnel into one another: crossFade uses a default builder,
 * crossFadeDuration a builder set to the given duration, crossFadeBuilder builds the factory and
 * passes it to transition, and transition hands it to f. equals also requires the other object to
 * be of this exact class, and hashCode stays with the superclass so that equal objects keep equal
 * hashes.
 */
package com.android.vcamera.internal;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.i;

/**
 * Transition options for {@link android.graphics.drawable.Drawable}s.
 */
public final class DrawableTransitionOptions extends i<DrawableTransitionOptions, Drawable> {
  @NonNull
  public static DrawableTransitionOptions ofTransitionFactory(
          @NonNull ResourceFactory<Drawable> factory) {
    return new DrawableTransitionOptions().f(factory);
  }

  @NonNull
  public static DrawableTransitionOptions ofCrossFade() {
    return new DrawableTransitionOptions().crossFade();
  }

  @NonNull
  public static DrawableTransitionOptions ofCrossFadeDuration(int duration) {
    return new DrawableTransitionOptions().crossFadeDuration(duration);
  }

  @NonNull
  public static DrawableTransitionOptions ofCrossFadeBuilder(
          @NonNull DrawableTransitionFactory.Builder builder) {
    return new DrawableTransitionOptions().crossFadeBuilder(builder);
  }

  @NonNull
  public static DrawableTransitionOptions ofTransition(
          @NonNull DrawableTransitionFactory transitionFactory) {
    return new DrawableTransitionOptions().transition(transitionFactory);
  }

  @Override
  public int hashCode() {
    // Left to the superclass, which keeps it consistent with equals, since equals only adds a type
    // check.
    return super.hashCode();
  }

  @Override
  public boolean equals(Object other) {
    return other instanceof DrawableTransitionOptions && super.equals(other);
  }

  @NonNull
  public DrawableTransitionOptions crossFade() {
    // Uses a builder with no arguments, so the cross-fade takes whatever defaults that builder
    // holds.
    return crossFadeBuilder(new DrawableTransitionFactory.Builder());
  }

  @NonNull
  public DrawableTransitionOptions crossFadeDuration(int duration) {
    return crossFadeBuilder(new DrawableTransitionFactory.Builder(duration));
  }

  @NonNull
  public DrawableTransitionOptions crossFadeBuilder(
          @NonNull DrawableTransitionFactory.Builder builder) {
    // Builds the factory at this point, so later changes to the builder do not affect this options
    // object.
    return transition(builder.build());
  }

  @NonNull
  public DrawableTransitionOptions transition(@NonNull DrawableTransitionFactory transitionFactory) {
    return f(transitionFactory);
  }
}

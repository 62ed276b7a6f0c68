package com.android.vcamera.internal;

import android.animation.Animator;
import android.view.View;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies the animators to run on a given item view.
 */
public interface AnimatorProvider {
    @NotNull
    Animator[] createAnimators(@NotNull View itemView);
}

/*
 * Glide transition options for a typed resource. The static factories each create a fresh instance
 * and apply one transition setting. equals and hashCode follow the parent's transition state, but
 * only instances of this class can compare equal.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;

import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.transition.ViewPropertyTransition;
import com.bumptech.glide.request.transition.TransitionFactory;

/**
 * See {@link #create()}, {@link #ofPlaceholderResId(int)},
 * {@link #ofListener(ViewPropertyTransition.Animator)}, and {@link #ofTransition(TransitionFactory)}.
 *
 * @param <TranscodeType> the type of resource that will attempt to be decoded.
 */
public final class TypedRequestBuilder<TranscodeType> extends TransitionOptions<TypedRequestBuilder<TranscodeType>, TranscodeType> {

    @SuppressWarnings("unchecked")
    @NonNull
    public static <TranscodeType> TypedRequestBuilder<TranscodeType> ofPlaceholderResId(int resourceId) {
        // Passes the id to transition(int), so it is used as a view animation resource id.
        return (TypedRequestBuilder<TranscodeType>) new TypedRequestBuilder<TranscodeType>().transition(resourceId);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static <TranscodeType> TypedRequestBuilder<TranscodeType> ofTransition(
            @NonNull TransitionFactory<? super TranscodeType> resourceTransition) {
        return (TypedRequestBuilder<TranscodeType>) new TypedRequestBuilder<TranscodeType>().transition(resourceTransition);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static <TranscodeType> TypedRequestBuilder<TranscodeType> ofListener(
            @NonNull ViewPropertyTransition.Animator requestListener) {
        return (TypedRequestBuilder<TranscodeType>) new TypedRequestBuilder<TranscodeType>().transition(requestListener);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static <TranscodeType> TypedRequestBuilder<TranscodeType> create() {
        // Starts with transitions disabled, so a resource set with these options is not animated
        // in.
        return (TypedRequestBuilder<TranscodeType>) new TypedRequestBuilder<TranscodeType>().dontTransition();
    }

    @Override
    public boolean equals(Object o) {
        // Needs both the same class and equal parent state; hashCode stays consistent because both
        // depend on the same parent fields.
        return o instanceof TypedRequestBuilder && super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}

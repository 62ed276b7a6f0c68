/*
 * Applies a Bitmap transformation to a Drawable resource. The drawable is converted to a bitmap,
 * transformed by the wrapped transformation, and any new bitmap is wrapped back as a drawable
 * resource. Equality, hash code and digest all delegate to the wrapped transformation.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

/**
 * DrawableBitmapTransformation
 */
public class DrawableBitmapTransformation implements Transformation<Drawable> {
	private final Transformation<Bitmap> wrapped;
	/**
	 * When true, a drawable that BitmapUtil.toBitmap cannot convert makes transform() throw; when
	 * false, the input resource is returned unchanged.
	 */
	private final boolean isRequired;

	/**
	 * DrawableBitmapTransformation
	 *
	 * @param p_wrapped    bitmap transformation applied to the drawable's bitmap
	 * @param p_isRequired whether a drawable that cannot be converted to a bitmap is an error
	 */
	public DrawableBitmapTransformation(final Transformation<Bitmap> p_wrapped, final boolean p_isRequired) {
		wrapped = p_wrapped;
		isRequired = p_isRequired;
	}

	private Resource2<Drawable> wrapBitmapResource(final Context p_Context, final Resource2<Bitmap> p_Bitmap) {
		// The raw cast reinterprets the created resource as Resource2<Drawable> and is unchecked.
		return (Resource2<Drawable>) (Resource2) LazyBitmapDrawableResource.create(p_Context.getResources(), p_Bitmap);
	}

	@NonNull
	@Override
	public Resource2<Drawable> transform(@NonNull final Context p_Context, @NonNull final Resource2<Drawable> p_resourceDrawable, final int p_OutWidth, final int p_OtherHeight) {
		final BitmapPool bitmapPool = com.bumptech.glide.a.e(p_Context).h();
		final Drawable drawable = p_resourceDrawable.get();
		final Resource2<Bitmap> bitmapResouece = BitmapUtil.toBitmap(bitmapPool, drawable, p_OutWidth, p_OtherHeight);
		if (bitmapResouece == null) {
			if (isRequired) {
				throw new IllegalArgumentException("Unable to convert " + drawable + " to a Bitmap");
			} else {
				return p_resourceDrawable;
			}
		}
		Resource2<Bitmap> retRes = wrapped.transform(p_Context, bitmapResouece, p_OutWidth, p_OtherHeight);
		// If the wrapped transformation returned the same resource, the intermediate bitmap is
		// recycled and the original drawable resource is returned, so no rewrap is needed.
		if (retRes.equals(bitmapResouece)) {
			retRes.recycle();
			return p_resourceDrawable;
		}
		return wrapBitmapResource(p_Context, retRes);
	}

	@Override
	public void updateDigest(@NonNull final MessageDigest messageDigest) {
		wrapped.updateDigest(messageDigest);
	}

	/**
	 * @return 转换
	 */
	public Transformation<BitmapDrawable> asBitmapDrawableTransformation() {
		// Unchecked cast: the same instance serves as a BitmapDrawable transformation, since every
		// BitmapDrawable is a Drawable.
		return (Transformation<BitmapDrawable>) (Transformation) this;
	}

	@Override
	public boolean equals(final Object o) {
		if (o instanceof DrawableBitmapTransformation) {
			final DrawableBitmapTransformation other = (DrawableBitmapTransformation) o;
			return wrapped.equals(other.wrapped);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return wrapped.hashCode();
	}
}

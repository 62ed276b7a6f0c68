/*
 * Binds the seek-bar layout to typed fields for its ten children: a baseline view, minus and plus
 * images, thumb and track images, two constraint barriers, and text views for the minimum, maximum
 * and current value. inflate attaches the layout's views directly to the caller's parent and binds
 * that parent, so the parent serves as root. bind can also wrap a view that was inflated
 * elsewhere. It resolves the children one by one in a fixed order and stops at the first one that
 * is missing.
 */
package dji.v5.ux.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dji.v5.ux.R;

public final class UxsdkViewSeekBarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Typed as plain View rather than ImageView, so callers get only the View API for the baseline.
   */
  @NonNull
  public final View imageviewBaseline;

  @NonNull
  public final ImageView imageviewMinus;

  @NonNull
  public final ImageView imageviewPlus;

  @NonNull
  public final ImageView imageviewThumb;

  @NonNull
  public final ImageView imageviewTrack;

  @NonNull
  public final Barrier maxBarrier;

  @NonNull
  public final Barrier minBarrier;

  @NonNull
  public final TextView textviewMaxValue;

  @NonNull
  public final TextView textviewMinValue;

  @NonNull
  public final TextView textviewValue;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private UxsdkViewSeekBarBinding(@NonNull View rootView, @NonNull View imageviewBaseline,
      @NonNull ImageView imageviewMinus, @NonNull ImageView imageviewPlus,
      @NonNull ImageView imageviewThumb, @NonNull ImageView imageviewTrack,
      @NonNull Barrier maxBarrier, @NonNull Barrier minBarrier, @NonNull TextView textviewMaxValue,
      @NonNull TextView textviewMinValue, @NonNull TextView textviewValue) {
    this.rootView = rootView;
    this.imageviewBaseline = imageviewBaseline;
    this.imageviewMinus = imageviewMinus;
    this.imageviewPlus = imageviewPlus;
    this.imageviewThumb = imageviewThumb;
    this.imageviewTrack = imageviewTrack;
    this.maxBarrier = maxBarrier;
    this.minBarrier = minBarrier;
    this.textviewMaxValue = textviewMaxValue;
    this.textviewMinValue = textviewMinValue;
    this.textviewValue = textviewValue;
  }

  /**
   * After inflate, this is the caller's parent and not a view created by the layout.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UxsdkViewSeekBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches into parent instead of returning a new root, so the binding and parent share one
    // root view.
    inflater.inflate(R.layout.uxsdk_view_seek_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static UxsdkViewSeekBarBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds its resource id for the exception below.
    int id;
    // The order of lookups decides which id is reported. For example, if imageview_plus and
    // textview_value are both missing, id is set to imageview_plus, that lookup returns null, and
    // the break fires before textview_value is ever checked, so the message names imageview_plus.
    missingId: {
      id = R.id.imageview_baseline;
      View imageviewBaseline = ViewBindings.findChildViewById(rootView, id);
      if (imageviewBaseline == null) {
        break missingId;
      }

      id = R.id.imageview_minus;
      ImageView imageviewMinus = ViewBindings.findChildViewById(rootView, id);
      if (imageviewMinus == null) {
        break missingId;
      }

      id = R.id.imageview_plus;
      ImageView imageviewPlus = ViewBindings.findChildViewById(rootView, id);
      if (imageviewPlus == null) {
        break missingId;
      }

      id = R.id.imageview_thumb;
      ImageView imageviewThumb = ViewBindings.findChildViewById(rootView, id);
      if (imageviewThumb == null) {
        break missingId;
      }

      id = R.id.imageview_track;
      ImageView imageviewTrack = ViewBindings.findChildViewById(rootView, id);
      if (imageviewTrack == null) {
        break missingId;
      }

      id = R.id.max_barrier;
      Barrier maxBarrier = ViewBindings.findChildViewById(rootView, id);
      if (maxBarrier == null) {
        break missingId;
      }

      id = R.id.min_barrier;
      Barrier minBarrier = ViewBindings.findChildViewById(rootView, id);
      if (minBarrier == null) {
        break missingId;
      }

      id = R.id.textview_max_value;
      TextView textviewMaxValue = ViewBindings.findChildViewById(rootView, id);
      if (textviewMaxValue == null) {
        break missingId;
      }

      id = R.id.textview_min_value;
      TextView textviewMinValue = ViewBindings.findChildViewById(rootView, id);
      if (textviewMinValue == null) {
        break missingId;
      }

      id = R.id.textview_value;
      TextView textviewValue = ViewBindings.findChildViewById(rootView, id);
      if (textviewValue == null) {
        break missingId;
      }

      // This is reached only when all ten lookups have returned non-null views, which is what
      // makes every public field safe to treat as @NonNull.
      return new UxsdkViewSeekBarBinding(rootView, imageviewBaseline, imageviewMinus, imageviewPlus,
          imageviewThumb, imageviewTrack, maxBarrier, minBarrier, textviewMaxValue, textviewMinValue,
          textviewValue);
    }
    // getResourceName turns the numeric id into its readable package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

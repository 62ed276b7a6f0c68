/*
 * Binds the camera-config storage layout, whose root is a ConstraintLayout, to typed fields for a
 * barrier, a storage icon and four text views. Unlike parent-attaching bindings, inflate here
 * creates the layout's own root view and only adds it to the parent when asked. bind takes that
 * root, finds each child by id, and casts the root to ConstraintLayout once all six children have
 * been found. A missing child produces an exception that names its resource id.
 */
package dji.v5.ux.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dji.v5.ux.R;

public final class UxsdkWidgetCameraConfigStorageBinding implements ViewBinding {
  /**
   * Kept as ConstraintLayout so getRoot can return that type without a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageView imageviewStorageIcon;

  @NonNull
  public final TextView textviewCameraColor;

  @NonNull
  public final TextView textviewImageFormat;

  @NonNull
  public final TextView textviewStatusCapacityTitle;

  @NonNull
  public final TextView textviewStatusCapacityValue;

  private UxsdkWidgetCameraConfigStorageBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier, @NonNull ImageView imageviewStorageIcon,
      @NonNull TextView textviewCameraColor, @NonNull TextView textviewImageFormat,
      @NonNull TextView textviewStatusCapacityTitle, @NonNull TextView textviewStatusCapacityValue) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.imageviewStorageIcon = imageviewStorageIcon;
    this.textviewCameraColor = textviewCameraColor;
    this.textviewImageFormat = textviewImageFormat;
    this.textviewStatusCapacityTitle = textviewStatusCapacityTitle;
    this.textviewStatusCapacityValue = textviewStatusCapacityValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UxsdkWidgetCameraConfigStorageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UxsdkWidgetCameraConfigStorageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot lets parent supply layout params while leaving the attachment
    // decision to the check below. The call returns the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.uxsdk_widget_camera_config_storage, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binds the newly inflated root, not parent, so getRoot is the layout's ConstraintLayout
    // whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static UxsdkWidgetCameraConfigStorageBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds its resource id for the exception below.
    int id;
    // A break skips the return and goes to the throw, with id holding the first child in lookup
    // order that was not found.
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.imageview_storage_icon;
      ImageView imageviewStorageIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageviewStorageIcon == null) {
        break missingId;
      }

      id = R.id.textview_camera_color;
      TextView textviewCameraColor = ViewBindings.findChildViewById(rootView, id);
      if (textviewCameraColor == null) {
        break missingId;
      }

      id = R.id.textview_image_format;
      TextView textviewImageFormat = ViewBindings.findChildViewById(rootView, id);
      if (textviewImageFormat == null) {
        break missingId;
      }

      id = R.id.textview_status_capacity_title;
      TextView textviewStatusCapacityTitle = ViewBindings.findChildViewById(rootView, id);
      if (textviewStatusCapacityTitle == null) {
        break missingId;
      }

      id = R.id.textview_status_capacity_value;
      TextView textviewStatusCapacityValue = ViewBindings.findChildViewById(rootView, id);
      if (textviewStatusCapacityValue == null) {
        break missingId;
      }

      // The cast runs only after all six children are found; a root of any other type throws
      // ClassCastException here instead of the missing-view exception.
      return new UxsdkWidgetCameraConfigStorageBinding((ConstraintLayout) rootView, barrier,
          imageviewStorageIcon, textviewCameraColor, textviewImageFormat,
          textviewStatusCapacityTitle, textviewStatusCapacityValue);
    }
    // getResourceName gives the readable package:type/name form of the id for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

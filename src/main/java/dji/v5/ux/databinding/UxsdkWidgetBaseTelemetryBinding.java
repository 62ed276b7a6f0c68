/*
 * Binds the base telemetry widget layout to typed fields: four constraint guidelines and three
 * text views for the label, value and unit. inflate attaches the layout's views to the given
 * parent and binds that parent as the root. bind also works on any view that already contains
 * these children. It looks them up in a fixed order and throws as soon as one is missing.
 */
package dji.v5.ux.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dji.v5.ux.R;

public final class UxsdkWidgetBaseTelemetryBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * All four guidelines are required children, so a layout variant that drops one cannot be bound,
   * even if only the text views are used.
   */
  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  @NonNull
  public final Guideline guidelineTop;

  @NonNull
  public final TextView textViewLabel;

  @NonNull
  public final TextView textViewUnit;

  @NonNull
  public final TextView textViewValue;

  /**
   * Private; bind is the only caller, and it passes views that have already been checked for null.
   */
  private UxsdkWidgetBaseTelemetryBinding(@NonNull View rootView,
      @NonNull Guideline guidelineBottom, @NonNull Guideline guidelineLeft,
      @NonNull Guideline guidelineRight, @NonNull Guideline guidelineTop,
      @NonNull TextView textViewLabel, @NonNull TextView textViewUnit,
      @NonNull TextView textViewValue) {
    this.rootView = rootView;
    this.guidelineBottom = guidelineBottom;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.guidelineTop = guidelineTop;
    this.textViewLabel = textViewLabel;
    this.textViewUnit = textViewUnit;
    this.textViewValue = textViewValue;
  }

  @Override
  @NonNull
  public View getRoot() {
    // After inflate, this is the parent passed by the caller.
    return rootView;
  }

  @NonNull
  public static UxsdkWidgetBaseTelemetryBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent at runtime, since the annotation does not enforce it and the layout
    // needs a container to inflate into.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaching during inflation means parent, not a new view, is what bind receives.
    inflater.inflate(R.layout.uxsdk_widget_base_telemetry, parent);
    return bind(parent);
  }

  @NonNull
  public static UxsdkWidgetBaseTelemetryBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds its resource id for the exception below.
    int id;
    // Guidelines are looked up before the text views, so when one of each is missing the exception
    // names the guideline.
    missingId: {
      id = R.id.guideline_bottom;
      Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBottom == null) {
        break missingId;
      }

      id = R.id.guideline_left;
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeft == null) {
        break missingId;
      }

      id = R.id.guideline_right;
      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRight == null) {
        break missingId;
      }

      id = R.id.guideline_top;
      Guideline guidelineTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTop == null) {
        break missingId;
      }

      id = R.id.text_view_label;
      TextView textViewLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewLabel == null) {
        break missingId;
      }

      id = R.id.text_view_unit;
      TextView textViewUnit = ViewBindings.findChildViewById(rootView, id);
      if (textViewUnit == null) {
        break missingId;
      }

      id = R.id.text_view_value;
      TextView textViewValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewValue == null) {
        break missingId;
      }

      // The constructor runs only after all seven views have been found.
      return new UxsdkWidgetBaseTelemetryBinding(rootView, guidelineBottom, guidelineLeft,
          guidelineRight, guidelineTop, textViewLabel, textViewUnit, textViewValue);
    }
    // The numeric id is converted to its resource name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the exposure-setting panel layout to typed references for its two widgets, one for
 * exposure mode and one for ISO and EI. inflate puts the layout's views straight into the caller's
 * parent and then passes that parent to bind, so the parent becomes the binding's root. bind can
 * also be called on its own for a view that already holds both children. It looks each child up by
 * id and, if one is absent, throws with that id's resource name.
 */
package dji.v5.ux.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import dji.v5.ux.R;
import dji.v5.ux.cameracore.widget.cameracontrols.exposuresettings.ExposureModeSettingWidget;
import dji.v5.ux.cameracore.widget.cameracontrols.exposuresettings.ISOAndEISettingWidget;

public final class UxsdkPanelExposureSettingBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ExposureModeSettingWidget exposureSettingWidget;

  @NonNull
  public final ISOAndEISettingWidget isoAndEiSettingWidget;

  private UxsdkPanelExposureSettingBinding(@NonNull View rootView,
      @NonNull ExposureModeSettingWidget exposureSettingWidget,
      @NonNull ISOAndEISettingWidget isoAndEiSettingWidget) {
    this.rootView = rootView;
    this.exposureSettingWidget = exposureSettingWidget;
    this.isoAndEiSettingWidget = isoAndEiSettingWidget;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UxsdkPanelExposureSettingBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation alone does not stop a null parent at runtime, and without a parent there is
    // nothing to inflate into or bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, so bind searches parent itself,
    // and getRoot returns parent rather than a separate layout root.
    inflater.inflate(R.layout.uxsdk_panel_exposure_setting, parent);
    return bind(parent);
  }

  @NonNull
  public static UxsdkPanelExposureSettingBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds its resource id for the exception below.
    int id;
    // A break leaves this block, skips the return and reaches the throw, with id still naming the
    // view that was not found.
    missingId: {
      id = R.id.exposure_setting_widget;
      ExposureModeSettingWidget exposureSettingWidget = ViewBindings.findChildViewById(rootView, id);
      if (exposureSettingWidget == null) {
        break missingId;
      }

      id = R.id.iso_and_ei_setting_widget;
      ISOAndEISettingWidget isoAndEiSettingWidget = ViewBindings.findChildViewById(rootView, id);
      if (isoAndEiSettingWidget == null) {
        break missingId;
      }

      return new UxsdkPanelExposureSettingBinding(rootView, exposureSettingWidget,
          isoAndEiSettingWidget);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Fills and clears the seven ShadowImageView fields of a RightMenuViewHolder. The constructor
 * finds each id under the given root view and assigns it to the holder's package-visible field.
 * Utils.findRequiredViewAsType fails on a missing or wrongly typed view. unbind nulls those fields
 * so the holder releases the views, and a second unbind throws.
 */
package com.gardario.android.anywhere.oldviewholder;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.component.ShadowImageView;

public class RightMenuViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind; the null check in unbind depends on it.
     */
    private RightMenuViewHolder target;

    @UiThread
    public RightMenuViewHolder_ViewBinding(RightMenuViewHolder target, View view) {
        this.target = target;

        // The quoted field name appears only in the error raised when a lookup fails.
        target.mImgCameraSettings = Utils.findRequiredViewAsType(view, R.id.img_camera_settings, "field 'mImgCameraSettings'", ShadowImageView.class);
        target.mExternalCameraImgview = Utils.findRequiredViewAsType(view, R.id.externalCamera_imgview, "field 'mExternalCameraImgview'", ShadowImageView.class);
        target.mImgVideoEditor = Utils.findRequiredViewAsType(view, R.id.imgVideoEditor, "field 'mImgVideoEditor'", ShadowImageView.class);
        target.mExposurePanel = Utils.findRequiredViewAsType(view, R.id.exposurePanel, "field 'mExposurePanel'", ShadowImageView.class);
        target.mPanOffImgview = Utils.findRequiredViewAsType(view, R.id.panOff_imgview, "field 'mPanOffImgview'", ShadowImageView.class);
        target.mEndVoipImgview = Utils.findRequiredViewAsType(view, R.id.end_voip_imgview, "field 'mEndVoipImgview'", ShadowImageView.class);
        target.mSwitchToPLImgview = Utils.findRequiredViewAsType(view, R.id.iv_switch_to_partyline, "field 'mSwitchToPLImgview'", ShadowImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RightMenuViewHolder target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the bound fields are cleared; the holder itself stays usable as an object, but its
        // view getter then returns null.
        target.mImgCameraSettings = null;
        target.mExternalCameraImgview = null;
        target.mImgVideoEditor = null;
        target.mExposurePanel = null;
        target.mPanOffImgview = null;
        target.mEndVoipImgview = null;
        target.mSwitchToPLImgview = null;
    }
}

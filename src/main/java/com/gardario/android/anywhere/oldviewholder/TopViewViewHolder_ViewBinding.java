/*
 * Fills and clears the nine fields of a TopViewViewHolder that ButterKnife binds: the extra-info
 * layout, the status labels, the lock, battery and temperature views. The constructor finds each
 * id under the given root view and assigns it; Utils.findRequiredViewAsType fails on a missing or
 * wrongly typed view. The holder's rootView and rotation fields are not touched. unbind nulls the
 * same nine fields once; a second call throws.
 */
package com.gardario.android.anywhere.oldviewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import com.gardario.android.anywhere.R;

public class TopViewViewHolder_ViewBinding implements Unbinder {
    /**
     * Tracks whether the bindings are still live; unbind sets it to null.
     */
    private TopViewViewHolder target;

    @UiThread
    public TopViewViewHolder_ViewBinding(TopViewViewHolder target, View view) {
        this.target = target;
        // Each quoted field name labels only the error raised when that id is missing or has
        // another type.
        target.mConstraintLayout = Utils.findRequiredViewAsType(view, R.id.layout_extra_info, "field 'mConstraintLayout'", ConstraintLayout.class);
        target.mLiveStatus = Utils.findRequiredViewAsType(view, R.id.live_status, "field 'mLiveStatus'", TextView.class);
        target.mVoipStatus = Utils.findRequiredViewAsType(view, R.id.voip_status, "field 'mVoipStatus'", TextView.class);
        target.mImageEncryptLock = Utils.findRequiredViewAsType(view, R.id.image_encrypt_lock, "field 'mImageEncryptLock'", ImageView.class);
        target.mImagePhoneBattery = Utils.findRequiredViewAsType(view, R.id.image_phone_battery, "field 'mImagePhoneBattery'", ImageView.class);
        target.mTvPhoneBattery = Utils.findRequiredViewAsType(view, R.id.tv_phone_battery, "field 'mTvPhoneBattery'", TextView.class);
        target.mImageCpuTemperature = Utils.findRequiredViewAsType(view, R.id.image_cpu_temperature, "field 'mImageCpuTemperature'", ImageView.class);
        target.mTvImageCpuTemperature = Utils.findRequiredViewAsType(view, R.id.tv_image_cpu_temperature, "field 'mTvImageCpuTemperature'", TextView.class);
        target.mRecordingStatus = Utils.findRequiredViewAsType(view, R.id.recording_status, "field 'mRecordingStatus'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TopViewViewHolder target = this.target;
        // Repeated unbinding is refused with an exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the holder's rotation and visibility methods would dereference null views, so
        // they must not run after unbind.
        target.mConstraintLayout = null;
        target.mLiveStatus = null;
        target.mVoipStatus = null;
        target.mImageEncryptLock = null;
        target.mImagePhoneBattery = null;
        target.mTvPhoneBattery = null;
        target.mImageCpuTemperature = null;
        target.mTvImageCpuTemperature = null;
        target.mRecordingStatus = null;
    }
}

/*
 * Holds seven image buttons of the right-side menu, which ButterKnife binds from the given root
 * view, and turns each of them to the reported angle on a status change. One of them is exposed
 * through a getter for outside code.
 */
package com.gardario.android.anywhere.oldviewholder;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.vcamera.internal.StatusListener;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.component.ShadowImageView;

public class RightMenuViewHolder implements StatusListener {


    @BindView(R.id.img_camera_settings)
    ShadowImageView mImgCameraSettings;
    @BindView(R.id.externalCamera_imgview)
    ShadowImageView mExternalCameraImgview;
    @BindView(R.id.imgVideoEditor)
    ShadowImageView mImgVideoEditor;
    @BindView(R.id.exposurePanel)
    ShadowImageView mExposurePanel;
    @BindView(R.id.panOff_imgview)
    ShadowImageView mPanOffImgview;
    @BindView(R.id.end_voip_imgview)
    ShadowImageView mEndVoipImgview;
    @BindView(R.id.iv_switch_to_partyline)
    ShadowImageView mSwitchToPLImgview;

    /**
     * Binding must complete before onStatusChanged, which uses every field without a null check.
     */
    public RightMenuViewHolder(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    public void onStatusChanged(int rotate) {
        // Each animation targets the absolute angle rotate over 300 ms and starts on its own; the
        // views are not grouped.
        mImgCameraSettings.animate().rotation(rotate).setDuration(300);
        mExternalCameraImgview.animate().rotation(rotate).setDuration(300);
        mImgVideoEditor.animate().rotation(rotate).setDuration(300);
        mExposurePanel.animate().rotation(rotate).setDuration(300);
        mPanOffImgview.animate().rotation(rotate).setDuration(300);
        mEndVoipImgview.animate().rotation(rotate).setDuration(300);
        mSwitchToPLImgview.animate().rotation(rotate).setDuration(300);
    }

    /**
     * Returns the bound view, which is null before binding or after the binding clears it.
     */
    public ShadowImageView getSwitchToPLImgview() {
        return mSwitchToPLImgview;
    }
}

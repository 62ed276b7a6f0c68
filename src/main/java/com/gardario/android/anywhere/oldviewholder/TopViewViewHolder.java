/*
 * Positions the top status bar's labels and lock icon when the screen orientation changes, and
 * shifts the lock when the call-status label is shown or hidden. onStatusChanged records the angle
 * in rotation, which setVoipVisible later reads. For angles that are multiples of 180 every offset
 * is multiplied by 0, so the labels return to their laid-out places. For other angles each label
 * is rotated about its centre and shifted so that its turned box lines up again. The lock icon's
 * offset depends on whether the call-status label is visible.
 */
package com.gardario.android.anywhere.oldviewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.vcamera.internal.DensityUtils;
import com.android.vcamera.internal.StatusListener;
import com.gardario.android.anywhere.R;

public class TopViewViewHolder implements StatusListener {
    @BindView(R.id.layout_extra_info)
    ConstraintLayout mConstraintLayout;
    @BindView(R.id.live_status)
    TextView mLiveStatus;
    @BindView(R.id.voip_status)
    TextView mVoipStatus;
    @BindView(R.id.image_encrypt_lock)
    ImageView mImageEncryptLock;
    @BindView(R.id.image_phone_battery)
    ImageView mImagePhoneBattery;
    @BindView(R.id.tv_phone_battery)
    TextView mTvPhoneBattery;
    @BindView(R.id.image_cpu_temperature)
    ImageView mImageCpuTemperature;
    @BindView(R.id.tv_image_cpu_temperature)
    TextView mTvImageCpuTemperature;
    @BindView(R.id.recording_status)
    TextView mRecordingStatus;
    /**
     * Kept only to read its screen location; the bound children are what get moved.
     */
    private View rootView;
    /**
     * Last angle passed to onStatusChanged. It starts at 0, so setVoipVisible treats the bar as
     * upright until the first status change.
     */
    private int rotation = 0;

    public TopViewViewHolder(View view) {
        rootView = view;
        ButterKnife.bind(this, view);
    }

    @Override
    public void onStatusChanged(int rotate) {
        rotation = rotate;
        int orientation;
        int[] location = new int[2];
        // Adding 360 keeps the remainder non-negative for angles down to -360. For example, -90
        // gives 270 % 180 = 90, which selects orientation 1.
        if ((rotation + 360) % 180 == 0) {
            orientation = 0;
        } else {
            orientation = 1;
        }
        rootView.getLocationOnScreen(location);
        location = new int[2];
        mRecordingStatus.getLocationOnScreen(location);
        // Rotating a w x h view about its centre moves its corner by (h-w)/2 and (w-h)/2. Example:
        // 200x40 gives -80 and +80, which places the turned 40x200 box back at the original
        // top-left. >> 1 on a negative value rounds down, so -5 becomes -3.
        float translationX = orientation * ((mRecordingStatus.getHeight() - mRecordingStatus.getWidth()) >> 1);
        float translationY = orientation * ((mRecordingStatus.getWidth() - mRecordingStatus.getHeight()) >> 1);
        mRecordingStatus
                .animate()
                .translationX(translationX)
                .translationY(translationY)
                .rotation(rotate)
                .setDuration(300);

        //需要考虑是否被竖排成vertical  即高宽关系
        translationX = orientation * (mRecordingStatus.getHeight() - ((mLiveStatus.getWidth() - mLiveStatus.getHeight()) >> 1));
        // Same centre correction for the live label, moved further by one recording-label height,
        // with the x and y terms mirrored.
        translationY = orientation * (((mLiveStatus.getWidth() - mLiveStatus.getHeight()) >> 1) - mRecordingStatus.getHeight());
        location = new int[2];
        mLiveStatus.getLocationOnScreen(location);
        mLiveStatus.animate()
                .translationX(translationX)
                .translationY(translationY)
                .rotation(rotate)
                .setDuration(300);

        // Uses dimension resources instead of the call-status label's measured width. A label that
        // is hidden or not yet laid out still gets a fixed offset, reduced by half the default
        // padding.
        translationX = orientation * (mRecordingStatus.getHeight() + mLiveStatus.getHeight() - mLiveStatus.getWidth() - (mVoipStatus.getResources().getDimension(R.dimen.voip_text_width) - mVoipStatus.getResources().getDimension(R.dimen.voip_text_height)) / 2 - mVoipStatus.getResources().getDimension(R.dimen.default_padding) / 2);
        translationY = orientation * (((mVoipStatus.getWidth() - mVoipStatus.getHeight()) >> 1) - mRecordingStatus.getHeight());
        location = new int[2];
        mVoipStatus.getLocationOnScreen(location);
        mVoipStatus.animate()
                .translationX(translationX)
                .translationY(translationY)
                .rotation(rotate)
                .setDuration(300);

        // The lock's base offset follows the recording and live labels, with the same centre
        // correction applied to the lock's own size.
        translationX = orientation * (mRecordingStatus.getHeight() + mLiveStatus.getHeight() - mLiveStatus.getWidth() - ((mImageEncryptLock.getWidth() - mImageEncryptLock.getHeight()) >> 1));
        translationY = orientation * (((mImageEncryptLock.getWidth() - mImageEncryptLock.getHeight()) >> 1) - mRecordingStatus.getHeight());

        // Applies even when upright, where the base is 0: the lock is pushed past the visible call
        // label by its width plus half the padding, or by its height when turned.
        if (mVoipStatus.getVisibility() == View.VISIBLE) {
            if ((rotation + 360) % 180 == 0) {
                translationX = translationX + mVoipStatus.getWidth() + mVoipStatus.getResources().getDimension(R.dimen.default_padding) / 2;
            } else {
                translationX = translationX + mVoipStatus.getHeight();
            }
        }
        mImageEncryptLock
                .animate().
                translationX(translationX)
                .translationY(translationY)
                .rotation(rotate)
                .setDuration(300);
        location = new int[2];
        mImageEncryptLock.getLocationOnScreen(location);

        mConstraintLayout.animate().rotation(rotate).setDuration(300);
    }

    /**
     * Shows the call-status label with VISIBLE or hides it with INVISIBLE, so the label keeps its
     * layout space. The lock is then moved in a 10 ms animation.
     */
    public void setVoipVisible(boolean show) {
        int currentVisible = show ? View.VISIBLE : View.INVISIBLE;
        // No change in visibility means nothing to move.
        if (mVoipStatus.getVisibility() == currentVisible) return;
        // Recomputes the lock's base offset from the stored rotation, as onStatusChanged does.
        float translationX = ((rotation + 360) % 180 != 0 ? 1 : 0) * (mLiveStatus.getHeight() + mRecordingStatus.getHeight() - mLiveStatus.getWidth() - ((mImageEncryptLock.getWidth() - mImageEncryptLock.getHeight()) >> 1));
        // Reads the label's old state before setVisibility below. This branch therefore runs only
        // when the label is being shown, and adds room for it: 74 dp when upright, or the label's
        // height resource when turned.
        if (mVoipStatus.getVisibility() != View.VISIBLE) {
            if ((rotation + 360) % 180 == 0) {
                translationX = translationX + DensityUtils.dpToPx(mImageEncryptLock.getContext(), 74);
            } else {
                translationX = translationX + mVoipStatus.getResources().getDimension(R.dimen.voip_text_height);
            }
        }
        mVoipStatus.setVisibility(currentVisible);

        mImageEncryptLock
                .animate()
                .translationX(translationX)
                .setDuration(10);

    }
}

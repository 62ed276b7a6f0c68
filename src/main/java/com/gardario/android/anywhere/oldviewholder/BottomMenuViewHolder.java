/*
 * Holds the eight bottom-menu layouts, which ButterKnife binds from the given root view, and turns
 * all of them together when the status listener reports a new rotation.
 */
package com.gardario.android.anywhere.oldviewholder;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.vcamera.internal.StatusListener;
import com.gardario.android.anywhere.R;

public class BottomMenuViewHolder implements StatusListener {


    @BindView(R.id.layout_recorder)
    LinearLayout mLayoutRecorder;
    @BindView(R.id.layout_stream)
    LinearLayout mLayoutStream;
    @BindView(R.id.layout_live)
    LinearLayout mLayoutLive;
    @BindView(R.id.layout_partyline)
    LinearLayout mLayoutPartyline;
    @BindView(R.id.layout_upload)
    LinearLayout mLayoutUpload;
    @BindView(R.id.layout_scan)
    LinearLayout mLayoutScan;
    @BindView(R.id.layout_setting)
    LinearLayout mLayoutSetting;
    @BindView(R.id.layout_account)
    LinearLayout mLayoutAccount;

    /**
     * Every field must be bound here before onStatusChanged runs, since that method dereferences
     * each one without a null check.
     */
    public BottomMenuViewHolder(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    public void onStatusChanged(int rotate) {
        // rotate is an absolute target angle in degrees, not a step. Each view gets its own 300 ms
        // animation, so repeating the same angle leaves the views where they are.
        mLayoutRecorder.animate().rotation(rotate).setDuration(300);
        mLayoutStream.animate().rotation(rotate).setDuration(300);
        mLayoutLive.animate().rotation(rotate).setDuration(300);
        mLayoutPartyline.animate().rotation(rotate).setDuration(300);
        mLayoutUpload.animate().rotation(rotate).setDuration(300);
        mLayoutScan.animate().rotation(rotate).setDuration(300);
        mLayoutSetting.animate().rotation(rotate).setDuration(300);
        mLayoutAccount.animate().rotation(rotate).setDuration(300);
    }
}

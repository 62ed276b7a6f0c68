/*
 * Binds each StreamSocialMediaBean to one row of the streaming-output list: a nickname, a live
 * button, a spinner, a "more" label, a platform icon and an optional hint with a share icon.
 * convert sets the button's text, colour and enabled state from isStreaming and isEnabled. It then
 * hides the hint and shows it again only for a streaming protocol account, or for a GRID account
 * while the shared production status is ready or streaming. Whenever a hint is shown, the URL
 * behind it is stored as the row's copy content. hintView and shareView are reassigned on every
 * bind, so showHint acts on the row bound most recently.
 */
package com.android.vcamera.internal;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.mediastrem.AccountManagerFactory;
import com.gardario.android.anywhere.ppstream.ProductionStatusType;
import com.gardario.android.anywhere.ppstream.model.ExternalParametersBean;
import com.gardario.android.anywhere.ppstream.model.StreamSocialMediaBean;
import com.gardario.android.anywhere.ppstream.view.MainPushStreamViewHolder;

public class StreamOutputAdapter extends BaseQuickAdapter<StreamSocialMediaBean, BaseViewHolder> {

    public StreamOutputAdapter() {
        super(R.layout.stream_bottom_sheet_output_item_layout);
    }

    /**
     * Sets the hint text and shows or hides the hint and share icon together; it relies on convert
     * having assigned both fields first.
     */
    private void showHint(String hint, boolean show) {
        hintView.setText(hint);
        hintView.setVisibility(show ? View.VISIBLE : View.GONE);
        shareView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private View hintPlaceholderView;

    @Override
    protected void convert(@NonNull BaseViewHolder helper, StreamSocialMediaBean data) {
        TextView mParentTv = helper.getView(R.id.tv_stream_child_item_title);
        ImageView mImageView = helper.getView(R.id.iv_stream_child_item_icon);
        Button mButton = helper.getView(R.id.btn_stream_child_item_live);
        TextView mMoreTv = helper.getView(R.id.tv_stream_child_item_more);
        ProgressBar mProgressBar = helper.getView(R.id.pb_stream_child_item);
        // These fields are overwritten per row because showHint reads them rather than the view
        // holder.
        hintView = helper.getView(R.id.tv_stream_child_item_hint);
        shareView = helper.getView(R.id.tv_stream_child_item_share);
        // A null bean leaves the recycled row showing whatever it displayed before.
        if (data != null) {
            mParentTv.setText(data.getNickName());

            // A streaming row shows the on-air button and always hides the "more" label.
            if (data.isStreaming()) {
                mButton.setText(mButton.getContext().getString(R.string.str_ppstream_on_air));
                mButton.setBackgroundResource(R.drawable.shape_stream_item_on_air);
                mMoreTv.setVisibility(View.INVISIBLE);
                if (data.isEnabled()) {
                    mButton.setEnabled(true);
                    mButton.setTextColor(mButton.getContext().getResources().getColor(R.color.white));
                    mProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    // A disabled on-air row uses light red text and shows the progress bar.
                    mButton.setEnabled(false);
                    mButton.setTextColor(mButton.getContext().getResources().getColor(R.color.ppstream_light_red));
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            } else {
                // An idle row shows the start button; the "more" label appears only when the row
                // is enabled, and a disabled idle row gets green text and the spinner.
                mButton.setText(mButton.getContext().getString(R.string.str_ppstream_start_streaming));
                mButton.setBackgroundResource(R.drawable.shape_stream_item_go_live);
                if (data.isEnabled()) {
                    mButton.setEnabled(true);
                    mButton.setTextColor(mButton.getContext().getResources().getColor(R.color.white));
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mMoreTv.setVisibility(View.VISIBLE);
                } else {
                    mButton.setEnabled(false);
                    mButton.setTextColor(mButton.getContext().getResources().getColor(R.color.ppstream_green));
                    mProgressBar.setVisibility(View.VISIBLE);
                    mMoreTv.setVisibility(View.INVISIBLE);
                }
            }
            // The hint is hidden first so that a recycled row does not keep another row's URL; the
            // cases below show it again where they apply.
            showHint(null, false);
            String rtmpUrl = data.getRtmpUrl();
            // This READY or STREAMING check reads a static on MainPushStreamViewHolder and gates
            // only the GRID hint.
            boolean isReady = MainPushStreamViewHolder.productionStatusCode == ProductionStatusType.READY.getStatus() || MainPushStreamViewHolder.productionStatusCode == ProductionStatusType.STREAMING.getStatus();
            // Fallback icon for unmatched types and for SRT, PROMPEG and HLS, which share the
            // protocol branch without an icon of their own.
            int iconRes = R.drawable.ic_ppstream_platform_type_other;
            AccountManagerFactory.AccountType accountType = AccountManagerFactory.fromCode(data.getType());
            switch (accountType) {
                case SRT:
                case ISSP:
                case PROMPEG:
                case HLS: {
                    // The four protocol types share this branch; only ISSP changes the icon.
                    if (accountType == AccountManagerFactory.AccountType.ISSP) {
                        iconRes = R.drawable.ic_ppstream_platform_type_issp;
                    }
                    // The URL hint needs the account to be streaming and the URL to be non-empty.
                    if (data.isStreaming() && !android.text.TextUtils.isEmpty(rtmpUrl)) {
                        if (accountType == AccountManagerFactory.AccountType.SRT) {
                            ExternalParametersBean externalParametersBean = data.getExternalParametersBean();
                            if (!TextUtils.isEmpty(StreamSettings.selectedSlotTitle) && externalParametersBean != null && "listener".equals(externalParametersBean.getStreamType())) {
                                rtmpUrl = rtmpUrl.replaceFirst("(\\d{1,3}\\.){3}\\d{1,3}", String.format("%s.stream.example", StreamSettings.selectedSlotTitle));
                            }
                        }
                        showHint(rtmpUrl, true);
                        // The copy content is the possibly rewritten URL, so it matches the
                        // visible hint.
                        data.setCopyContent(rtmpUrl);
                    }
                }
                break;

                case GRID: {
                    iconRes = R.drawable.ic_ppstream_platform_type_grid;
                    // GRID shows the URL inside the pid_info format string, while the copy content
                    // stays the bare URL.
                    if (isReady && !TextUtils.isEmpty(rtmpUrl)) {
                        showHint(String.format(hintView.getContext().getString(R.string.pid_info), rtmpUrl), true);
                        data.setCopyContent(rtmpUrl);
                    }
                }
                break;
                // These remaining platforms only pick an icon and never show a hint.
                case YouTube: {
                    iconRes = R.drawable.ic_ppstream_platform_type_youtube;
                }
                break;
                case Facebook: {
                    iconRes = R.drawable.ic_ppstream_platform_type_facebook;
                }
                break;
                case Twitch: {
                    iconRes = R.drawable.ic_ppstream_platform_type_twitch;
                }
                break;
                case Instagram: {
                    iconRes = R.drawable.ic_ppstream_platform_type_instagram;
                }
                break;
                case KuaiShou: {
                    iconRes = R.drawable.ic_ppstream_platform_type_kuaishou;
                }
                break;
                case YiZhiBo: {
                    iconRes = R.drawable.ic_ppstream_platform_type_yizhibo;
                }
                break;
                case Vimeo: {
                    iconRes = R.drawable.ic_ppstream_platform_type_vimeo;
                }
                break;
                case Twitter: {
                    iconRes = R.drawable.ic_ppstream_platform_type_twitter;
                }
                break;
            }
            // The icon is set only here, after the switch, so every non-null bean gets one.
            mImageView.setImageResource(iconRes);
        }
    }

    private TextView hintView;

    private ImageView shareView;

}

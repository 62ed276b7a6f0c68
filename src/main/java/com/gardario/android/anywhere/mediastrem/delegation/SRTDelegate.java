/*
 * Builds and edits the settings form for an SRT output destination. It reads port, host, latency,
 * packet size, stream mode, advanced parameters and stream id from bound views, checks them, and
 * writes them into the inherited externalParams bean. buildOutputDestInfo then converts that bean
 * onto the destination record. applyResolutionSelection does the reverse, copying a stored bean
 * back into the form. The mode picked in the radio group is kept in streamType, which decides
 * whether the host field is shown and whether the IP comes from the form or from
 * MainPushStreamViewHolder.publicIp.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.content.Context;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.vcamera.internal.JsonUtils;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.mediastrem.AccountManagerFactory;
import com.gardario.android.anywhere.mediastrem.BaseMediaStreamSettingViewHolder;
import com.gardario.android.anywhere.ppstream.model.ExternalParametersBean;
import com.gardario.android.anywhere.ppstream.model.QueryOutputDestInfoResult;
import com.gardario.android.anywhere.ppstream.view.MainPushStreamViewHolder;

public class SRTDelegate extends PpStreamAccountDelegate implements RadioGroup.OnCheckedChangeListener {
    /**
     * Latency typed with the Done key is kept within MIN_LATENCY..MAX_LATENCY; DEFAULT_LATENCY
     * replaces empty or unparseable text.
     */
    private final int DEFAULT_LATENCY = 2000;
    private final int MIN_LATENCY = 0;
    private final int MAX_LATENCY = 30000;
    /**
     * 10 * 1024 * 1024 = 10485760. Packet sizes typed with the Done key are clamped into
     * MIN_PACKET_SIZE..MAX_PACKET_SIZE, and DEFAULT_PACKET_SIZE (1316) covers empty or unparseable
     * text.
     */
    private final int MAX_PACKET_SIZE = 10 * 1024 * 1024;
    private final int MIN_PACKET_SIZE = 1;
    private final int DEFAULT_PACKET_SIZE = 1316;
    private final String CALLER_TYPE = "caller";
    /**
     * This is the only mode that hides the host field and sends MainPushStreamViewHolder.publicIp
     * instead of the typed host.
     */
    public static final String LISTENER_TYPE = "listener";
    private final String RENDEZVOUS_TYPE = "rendezvous";
    /**
     * Holds the current mode string. onCheckedChanged updates it and buildExternalParameters reads
     * it. It starts as listener, matching the radio button that inflateView checks.
     */
    private String streamType = "listener";

    @BindView(R.id.seek_bar_latency)
    AppCompatSeekBar mSeekBarLatency;
    @BindView(R.id.edit_selected_latency)
    EditText mEditSelectedLatency;
    @BindView(R.id.edit_packet_size)
    EditText mEditPacketSize;
    @BindView(R.id.group_host_type)
    RadioGroup mGroupHostType;
    @BindView(R.id.edit_host_name)
    EditText mEditHostName;
    @BindView(R.id.edit_ip_port)
    EditText mEditIpPort;
    @BindView(R.id.tv_host_name)
    AppCompatTextView mTvHostName;
    @BindView(R.id.edit_advanced_param)
    EditText mEditAdvancedParams;
    @BindView(R.id.img_host_type_description)
    AppCompatImageView mImageHostTypeDescription;
    @BindView(R.id.tv_cancel)
    AppCompatTextView mTvCancel;
    @BindView(R.id.tv_output_name)
    AppCompatTextView mTvOutputName;
    @BindView(R.id.tv_resolution)
    AppCompatTextView mTvResolution;
    @BindView(R.id.tv_selected_bitrate_suffix)
    AppCompatTextView mTvSelectedBitrateSuffix;
    @BindView(R.id.tv_latency)
    AppCompatTextView mTvLatency;
    @BindView(R.id.img_latency_description)
    AppCompatImageView mImgLatencyDescription;
    @BindView(R.id.tv_selected_latency_suffix)
    AppCompatTextView mTvSelectedLatencySuffix;
    @BindView(R.id.tv_packet_size)
    AppCompatTextView mTvPacketSize;
    @BindView(R.id.tv_packet_size_suffix)
    AppCompatTextView mTvPacketSizeSuffix;
    @BindView(R.id.tv_host_type)
    AppCompatTextView mTvHostType;
    @BindView(R.id.host_caller_mode)
    RadioButton mHostCallerMode;
    @BindView(R.id.host_listener_mode)
    RadioButton mHostListenerMode;
    @BindView(R.id.host_rendezvous_mode)
    RadioButton mHostRendezvousMode;

    @BindView(R.id.tv_ip_port)
    AppCompatTextView mTvIpPort;
    @BindView(R.id.tv_stream_id)
    AppCompatTextView mTvStreamId;
    @BindView(R.id.edit_stream_id)
    EditText mEditStreamId;

    /**
     * The title comes from a string resource and the account type is fixed to SRT;
     * resolutionHolder goes straight to the base.
     */
    public SRTDelegate(Context context, BaseMediaStreamSettingViewHolder resolutionHolder) {
        super(context, context.getString(R.string.str_ppstream_title_srt), AccountManagerFactory.AccountType.SRT, resolutionHolder);
    }

    @Override
    protected ExternalParametersBean buildExternalParameters() {
        // The base call runs first and its return value is discarded. This method then fills the
        // shared externalParams field and returns that same object, or returns null after
        // reporting the first validation error.
        super.buildExternalParameters();
        // Stays -1 when the port text is empty or not a number, so the range check below rejects
        // it.
        int port = -1;
        try {
            String portStr = mEditIpPort.getText().toString();
            port = Integer.parseInt(portStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Unlike the port, bad latency or packet-size text quietly falls back to its default (2000
        // or 1316) and does not block the build.
        int latencyNum = 0;
        try {
            String latencyStr = mEditSelectedLatency.getText().toString();
            latencyNum = Integer.parseInt(latencyStr);
        } catch (NumberFormatException e) {
            latencyNum = DEFAULT_LATENCY;
            e.printStackTrace();
        }
        int packetSize = 0;
        try {
            String packetSizeStr = mEditPacketSize.getText().toString();
            packetSize = Integer.parseInt(packetSizeStr);
        } catch (NumberFormatException e) {
            packetSize = DEFAULT_PACKET_SIZE;
            e.printStackTrace();
        }
        // Only ports 60000 to 65000 inclusive pass. For example, 59999 or a parse failure (-1)
        // reports the range error with both bounds filled in. It then returns null before this
        // method writes any field.
        if (port < 60000 || port > 65000) {
            onError5(String.format(context.getString(R.string.str_ppstream_err_empty_port_range), 60000, 65000));
            return null;
        }
        String ipHost = mEditHostName.getText().toString();
        // Listener mode ignores the typed host, even one left over from another mode, and uses the
        // shared public IP. Caller and rendezvous modes require a non-empty host.
        if (streamType.equals(LISTENER_TYPE)) {
            externalParams.setIp(MainPushStreamViewHolder.publicIp);
        } else {
            if (TextUtils.isEmpty(ipHost)) {
                onError5(context.getString(R.string.str_ppstream_err_empty_host));
                return null;
            }
            externalParams.setIp(ipHost);
        }
        externalParams.setLatency(latencyNum);
        externalParams.setPacketSize(packetSize);
        externalParams.setPort(String.valueOf(port));
        externalParams.setStreamType(streamType);
        // Advanced parameters and stream id are written only when non-empty, so an empty box
        // leaves whatever value the bean already held.
        if (!TextUtils.isEmpty(mEditAdvancedParams.getText())) {
            externalParams.setAdvParams(mEditAdvancedParams.getText().toString());
        }
        if (!TextUtils.isEmpty(mEditStreamId.getText())) {
            externalParams.setStreamId(mEditStreamId.getText().toString());
        }
        return externalParams;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ppstream_add_media_account_detail_srt;
    }

    /**
     * Runs after the base inflation. It wires the mode group, keeps the latency slider and its
     * text box in step, and adds Done-key clamping for latency and packet size.
     */
    @Override
    public void inflateView() {
        super.inflateView();
        // The listener is registered before check() so the initial selection can go through
        // onCheckedChanged and hide the host-name views.
        mGroupHostType.setOnCheckedChangeListener(this);
        streamType = LISTENER_TYPE;
        mGroupHostType.check(R.id.host_listener_mode);

        // The max is set before the progress because a SeekBar clamps progress to its max; with
        // the default max of 100, the 2000 default would be cut down.
        mSeekBarLatency.setMax(MAX_LATENCY);
        mSeekBarLatency.setProgress(DEFAULT_LATENCY);
        mSeekBarLatency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the text, so the programmatic setProgress calls in the
                // Done handler and in applyResolutionSelection do not rewrite the box.
                if (fromUser) {
                    mEditSelectedLatency.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mEditSelectedLatency.setText(String.valueOf(DEFAULT_LATENCY));
        mEditSelectedLatency.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Done the text is normalized. It is parsed as a long, so digit strings past
                // int range still clamp rather than fall to the default. The value is then bounded
                // to 0..30000: 45000 becomes 30000, -5 becomes 0, and empty text or "abc" becomes
                // 2000.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    long latencyNum = 0;
                    CharSequence latencyStr = mEditSelectedLatency.getText();
                    if (!TextUtils.isEmpty(latencyStr)) {
                        try {
                            latencyNum = Long.parseLong(latencyStr.toString());
                            if (latencyNum > MAX_LATENCY) {
                                latencyNum = MAX_LATENCY;
                            }
                            if (latencyNum < MIN_LATENCY) {
                                latencyNum = MIN_LATENCY;
                            }
                        } catch (NumberFormatException e) {
                            latencyNum = DEFAULT_LATENCY;
                            e.printStackTrace();
                        }
                    } else {
                        latencyNum = DEFAULT_LATENCY;
                    }
                    String text = String.valueOf(latencyNum);
                    mEditSelectedLatency.setText(text);
                    // Rewriting the text moves the cursor, so it is put back at the end. The
                    // slider is then synced to the clamped value, which always fits in an int.
                    Selection.setSelection(mEditSelectedLatency.getText(), text.length());
                    mSeekBarLatency.setProgress((int) latencyNum);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        mEditPacketSize.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Packet size gets the same normalization without a slider to sync: 0 becomes 1,
                // 20000000 becomes 10485760, and empty or non-numeric text becomes 1316.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    long packetSizeNum = 0;
                    CharSequence packetSizeStr = mEditPacketSize.getText();
                    if (!TextUtils.isEmpty(packetSizeStr)) {
                        try {
                            packetSizeNum = Long.parseLong(packetSizeStr.toString());
                            if (packetSizeNum > MAX_PACKET_SIZE) {
                                packetSizeNum = MAX_PACKET_SIZE;
                            }
                            if (packetSizeNum < MIN_PACKET_SIZE) {
                                packetSizeNum = MIN_PACKET_SIZE;
                            }
                        } catch (NumberFormatException e) {
                            packetSizeNum = DEFAULT_PACKET_SIZE;
                            e.printStackTrace();
                        }
                    } else {
                        packetSizeNum = DEFAULT_PACKET_SIZE;
                    }
                    String text = String.valueOf(packetSizeNum);
                    mEditPacketSize.setText(text);
                    Selection.setSelection(mEditPacketSize.getText(), text.length());
                }
                return false;
            }
        });
    }

    @Override
    protected QueryOutputDestInfoResult buildOutputDestInfo() {
        // Order matters here. The base info comes first, then the empty-port check, which gives a
        // different message from the range check in buildExternalParameters, and then the SRT
        // fields. Any step that yields null aborts the whole build with null.
        QueryOutputDestInfoResult destInfo = super.buildOutputDestInfo();
        if (null == destInfo) {
            return null;
        }
        if (TextUtils.isEmpty(mEditIpPort.getText())) {
            onError5(context.getString(R.string.str_ppstream_err_empty_port));
            return null;
        }
        ExternalParametersBean externalParameters = buildExternalParameters();
        if (externalParameters == null) {
            return null;
        }
        // The share flag is 1 when the inherited share control is checked and 0 otherwise; it is
        // left untouched when that control is absent.
        if (null != mShareAcrossTvuService) {
            destInfo.setShareFlag(mShareAcrossTvuService.isChecked() ? 1 : 0);
        }
        // Converts the field externalParams, which is the same object buildExternalParameters just
        // filled and returned.
        destInfo.setExternalParameters(JsonUtils.convert(externalParams, ExternalParametersBean.class));
        return destInfo;
    }

    @Override
    protected void applyResolutionSelection() {
        super.applyResolutionSelection();
        if (externalParams != null) {
            mEditPacketSize.setText(String.valueOf(externalParams.getPacketSize()));
            mEditSelectedLatency.setText(String.valueOf(externalParams.getLatency()));
            mSeekBarLatency.setProgress(externalParams.getLatency());
            mEditAdvancedParams.setText(externalParams.getAdvParams());
            mEditIpPort.setText(String.valueOf(externalParams.getPort()));
            mEditHostName.setText(externalParams.getIp());
            mEditStreamId.setText(externalParams.getStreamId());
            // This local shadows the field. The field changes only through onCheckedChanged, when
            // the check() call below alters the selection.
            String streamType = externalParams.getStreamType();
            int streamTypeResId;
            // Any stored type other than listener or rendezvous, including null, selects caller
            // mode.
            if (LISTENER_TYPE.equals(streamType)) {
                streamTypeResId = R.id.host_listener_mode;
            } else if (RENDEZVOUS_TYPE.equals(streamType)) {
                streamTypeResId = R.id.host_rendezvous_mode;
            } else {
                streamTypeResId = R.id.host_caller_mode;
            }
            mGroupHostType.check(streamTypeResId);
        }
    }

    @Override
    protected String getAccountName() {
        return "SRT";
    }

    /**
     * Maps the checked radio button to streamType and shows the host-name label and box only for
     * caller and rendezvous. Any other id, including -1 when the group is cleared, is treated as
     * rendezvous.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.host_caller_mode) {
            streamType = CALLER_TYPE;
            mTvHostName.setVisibility(View.VISIBLE);
            mEditHostName.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.host_listener_mode) {
            streamType = LISTENER_TYPE;
            mTvHostName.setVisibility(View.GONE);
            mEditHostName.setVisibility(View.GONE);
        } else {
            streamType = RENDEZVOUS_TYPE;
            mTvHostName.setVisibility(View.VISIBLE);
            mEditHostName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Here only the host-type info icon is bound to this handler, and it shows the SRT host-type
     * prompt. Any other view id is passed to the base handler.
     */
    @Override
    @OnClick({R.id.img_host_type_description})
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.img_host_type_description) {
            showDescription(view, R.string.str_ppstream_srt_host_type_prompt);
        } else {
            super.onClick(view);
        }
    }
}

/*
 * Butterknife binding for SRTDelegate. The constructor looks up each annotated view in the
 * inflated source by id, assigns it to the delegate's fields, and attaches the click handler for
 * the host-type info icon. unbind reverses all of this. It extends the base delegate binding, so
 * the inherited fields are bound first in the constructor and released last in unbind. The
 * constructor is marked for the UI thread, and a binding can be unbound only once.
 */
package com.gardario.android.anywhere.mediastrem.delegation;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.gardario.android.anywhere.R;

public class SRTDelegate_ViewBinding extends BaseAccountDelegate_ViewBinding {
    /**
     * Becomes null after unbind and also serves as the guard against a second unbind.
     */
    private SRTDelegate target;

    /**
     * Kept so that unbind can detach the click listener from the info icon.
     */
    private View view1;

    @UiThread
    public SRTDelegate_ViewBinding(final SRTDelegate target, View source) {
        // The base binding runs first so that inherited fields are set before the SRT-specific
        // ones.
        super(target, source);

        this.target = target;

        // Each lookup throws an exception naming the field when the id is missing from the layout
        // or the view has another type. A layout mismatch therefore surfaces at construction, not
        // as a later null.
        target.mSeekBarLatency = Utils.findRequiredViewAsType(source, R.id.seek_bar_latency, "field 'mSeekBarLatency'", AppCompatSeekBar.class);
        target.mEditSelectedLatency = Utils.findRequiredViewAsType(source, R.id.edit_selected_latency, "field 'mEditSelectedLatency'", EditText.class);
        target.mEditPacketSize = Utils.findRequiredViewAsType(source, R.id.edit_packet_size, "field 'mEditPacketSize'", EditText.class);
        target.mGroupHostType = Utils.findRequiredViewAsType(source, R.id.group_host_type, "field 'mGroupHostType'", RadioGroup.class);
        target.mEditHostName = Utils.findRequiredViewAsType(source, R.id.edit_host_name, "field 'mEditHostName'", EditText.class);
        target.mEditIpPort = Utils.findRequiredViewAsType(source, R.id.edit_ip_port, "field 'mEditIpPort'", EditText.class);
        target.mTvHostName = Utils.findRequiredViewAsType(source, R.id.tv_host_name, "field 'mTvHostName'", AppCompatTextView.class);
        target.mEditAdvancedParams = Utils.findRequiredViewAsType(source, R.id.edit_advanced_param, "field 'mEditAdvancedParams'", EditText.class);
        // The icon is looked up once as a plain view, cast for the field, and reused as the click
        // target, because it serves both the field and the onClick method.
        view1 = Utils.findRequiredView(source, R.id.img_host_type_description, "field 'mImageHostTypeDescription' and method 'onClick'");
        target.mImageHostTypeDescription = Utils.castView(view1, R.id.img_host_type_description, "field 'mImageHostTypeDescription'", AppCompatImageView.class);
        // The debouncing listener ignores repeat clicks that arrive before it re-enables itself on
        // the main thread, so a quick double tap runs onClick once.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickView) {
                // Routes through SRTDelegate.onClick, which handles the icon and passes any other
                // id to the base handler.
                target.onClick(clickView);
            }
        });

        target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'", AppCompatTextView.class);
        target.mTvOutputName = Utils.findRequiredViewAsType(source, R.id.tv_output_name, "field 'mTvOutputName'", AppCompatTextView.class);
        target.mTvResolution = Utils.findRequiredViewAsType(source, R.id.tv_resolution, "field 'mTvResolution'", AppCompatTextView.class);
        target.mTvSelectedBitrateSuffix = Utils.findRequiredViewAsType(source, R.id.tv_selected_bitrate_suffix, "field 'mTvSelectedBitrateSuffix'", AppCompatTextView.class);
        target.mTvLatency = Utils.findRequiredViewAsType(source, R.id.tv_latency, "field 'mTvLatency'", AppCompatTextView.class);
        target.mImgLatencyDescription = Utils.findRequiredViewAsType(source, R.id.img_latency_description, "field 'mImgLatencyDescription'", AppCompatImageView.class);
        target.mTvSelectedLatencySuffix = Utils.findRequiredViewAsType(source, R.id.tv_selected_latency_suffix, "field 'mTvSelectedLatencySuffix'", AppCompatTextView.class);
        target.mTvPacketSize = Utils.findRequiredViewAsType(source, R.id.tv_packet_size, "field 'mTvPacketSize'", AppCompatTextView.class);
        target.mTvPacketSizeSuffix = Utils.findRequiredViewAsType(source, R.id.tv_packet_size_suffix, "field 'mTvPacketSizeSuffix'", AppCompatTextView.class);
        target.mTvHostType = Utils.findRequiredViewAsType(source, R.id.tv_host_type, "field 'mTvHostType'", AppCompatTextView.class);
        target.mHostCallerMode = Utils.findRequiredViewAsType(source, R.id.host_caller_mode, "field 'mHostCallerMode'", RadioButton.class);
        target.mHostListenerMode = Utils.findRequiredViewAsType(source, R.id.host_listener_mode, "field 'mHostListenerMode'", RadioButton.class);
        target.mHostRendezvousMode = Utils.findRequiredViewAsType(source, R.id.host_rendezvous_mode, "field 'mHostRendezvousMode'", RadioButton.class);

        target.mTvIpPort = Utils.findRequiredViewAsType(source, R.id.tv_ip_port, "field 'mTvIpPort'", AppCompatTextView.class);
        target.mTvStreamId = Utils.findRequiredViewAsType(source, R.id.tv_stream_id, "field 'mTvStreamId'", AppCompatTextView.class);
        target.mEditStreamId = Utils.findRequiredViewAsType(source, R.id.edit_stream_id, "field 'mEditStreamId'", EditText.class);
    }

    @Override
    public void unbind() {
        SRTDelegate target = this.target;
        // A second unbind fails here instead of nulling an already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any further unbind call hit the guard above.
        this.target = null;

        // Nulling every view field means the delegate no longer references the view tree after
        // unbinding.
        target.mSeekBarLatency = null;
        target.mEditSelectedLatency = null;
        target.mEditPacketSize = null;
        target.mGroupHostType = null;
        target.mEditHostName = null;
        target.mEditIpPort = null;
        target.mTvHostName = null;
        target.mEditAdvancedParams = null;
        target.mImageHostTypeDescription = null;
        target.mTvCancel = null;
        target.mTvOutputName = null;
        target.mTvResolution = null;
        target.mTvSelectedBitrateSuffix = null;
        target.mTvLatency = null;
        target.mImgLatencyDescription = null;
        target.mTvSelectedLatencySuffix = null;
        target.mTvPacketSize = null;
        target.mTvPacketSizeSuffix = null;
        target.mTvHostType = null;
        target.mHostCallerMode = null;
        target.mHostListenerMode = null;
        target.mHostRendezvousMode = null;

        target.mTvIpPort = null;
        target.mTvStreamId = null;
        target.mEditStreamId = null;

        // Detaching the listener removes the icon's reference to the delegate.
        view1.setOnClickListener(null);
        view1 = null;

        // Base fields are released last, mirroring the constructor order.
        super.unbind();
    }
}

package com.android.vcamera.internal;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.gardario.android.anywhere.R;

/**
 * Rows of the device scan dialog: a handheld device's name and a button that connects it, or
 * disconnects it once connected (state 1).
 */
public class DeviceListAdapter extends BaseQuickAdapter<ConnectionState, BaseViewHolder> {

    public DeviceListAdapter() {
        super(R.layout.item_scan_device);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ConnectionState device) {
        holder.setText(R.id.tv_device_name, device.getMarketingName());
        holder.setText(R.id.btn_connect, device.getConnectionState() == 1
                ? R.string.str_scan_device_disconnect : R.string.str_scan_device_connect);
    }
}

/*
 * Picks a primary channel by device model, adds an auxiliary secondary channel in every case,
 * wires both to the same listener and routes outgoing bytes by a master flag.
 */
package com.android.vcamera.internal;

import com.zhiyun.protocol.constants.Model;

public class DeviceController {

    private DeviceChannel primaryDevice;
    private DeviceChannel secondaryDevice;

    public DeviceController(Model model, DeviceChannel.Listener listener) {
        // Models where isBl is true get a SyncFrameParser; all others get a FixedFrameDecoder.
        if (model.isBl()) {
            primaryDevice = new SyncFrameParser();
        } else {
            primaryDevice = new FixedFrameDecoder();
        }
        secondaryDevice = new AuxDevice();
        primaryDevice.setListener(listener);
        secondaryDevice.setListener(listener);
    }

    public void send(boolean isMaster, byte[] data) {
        if (isMaster) {
            // True sends to the secondary channel, false to the primary one.
            secondaryDevice.sendBytes(data);
        } else {
            primaryDevice.sendBytes(data);
        }
    }

}

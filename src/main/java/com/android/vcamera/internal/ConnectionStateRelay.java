/*
 * Sits between a capture controller and one outside listener. It builds the controller from the
 * capture mode, registers itself as that controller's listener, and forwards each listener
 * callback to its own listener when one is set. Controller operations are delegated unchanged.
 * onFrame also shows a short toast for connect and disconnect states. Until setListener is called,
 * forwarded events are dropped.
 */
package com.android.vcamera.internal;

import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.TVUApplication;

import java.util.List;

public class ConnectionStateRelay implements CaptureController, FrameListener {
    private CaptureController controller;
    private FrameListener listener;

    /**
     * Because the relay registers itself, the controller's events always pass through it rather
     * than reaching a caller's listener directly.
     */
    public ConnectionStateRelay(int captureMode) {
        this.controller = this.createController(captureMode);
        this.controller.setListener(this);
    }

    /**
     * Mode 0 builds the device manager; every other value builds LegacyStreamController.
     */
    private CaptureController createController(int captureMode) {
        return (CaptureController) (captureMode == 0 ? new ZhiyunDeviceManager() :
                new LegacyStreamController());
    }

    @Override
    public void onStart2() {
        if (this.listener != null) {
            this.listener.onStart2();
        }

    }

    @Override
    public void onStop2() {
        if (this.listener != null) {
            this.listener.onStop2();
        }
    }

    @Override
    public void onPause2() {
        if (this.listener != null) {
            this.listener.onPause2();
        }
    }

    @Override
    public void onResume2() {
        if (this.listener != null) {
            this.listener.onResume2();
        }

    }

    @Override
    public void onFramesReady(final List<ConnectionState> connectionStates) {
        if (this.listener != null) {
            this.listener.onFramesReady(connectionStates);
        }

    }

    @Override
    public void onError(final String error) {
        if (this.listener != null) {
            this.listener.onError(error);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns every forwarded callback into a no-op.
     */
    @Override
    public void setListener(final FrameListener listener) {
        this.listener = listener;
    }

    @Override
    public String getMoveLimitsJson() {
        return this.controller != null ? this.controller.getMoveLimitsJson() : "";
    }

    @Override
    public void onRemoteCommand(final Object data, final int errorCode) {
        this.controller.onRemoteCommand(data, errorCode);
    }

    @Override
    public void setTimeout(final long timeout) {
        this.controller.setTimeout(timeout);
    }

    @Override
    public void disconnectDevice(@Nullable final ConnectionState connectionState) {
        this.controller.disconnectDevice(connectionState);
    }

    /**
     * The listener is notified before any toast, and a null state still reaches it. Toasts use the
     * application context, and Toast needs a thread with a Looper, so this must run on one.
     */
    @Override
    public void onFrame(final ConnectionState connectionState) {
        if (this.listener != null) {
            this.listener.onFrame(connectionState);
        }

        if (connectionState != null) {
            // Status 3 shows the disconnect string and status 1 the connect string. Other statuses
            // show no toast.
            if (connectionState.getConnectionState() == 3) {
                Toast.makeText(TVUApplication.getAppContext(), R.string.str_zy_device_disconnect, Toast.LENGTH_SHORT)
                        .show();
            } else if (connectionState.getConnectionState() == 1) {
                Toast.makeText(TVUApplication.getAppContext(), R.string.str_zy_device_connect, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public ConnectionState getCurrentDeviceInfo() {
        return this.controller.getCurrentDeviceInfo();
    }

    @Override
    public void applyDefaultTimeout() {
        this.controller.applyDefaultTimeout();
    }

    @Override
    public void connectToDevice(@NonNull final ConnectionState connectionState) {
        this.controller.connectToDevice(connectionState);
    }

    @Override
    public void stopScan() {
        this.controller.stopScan();
    }

    @Override
    public String[] getRequiredPermissions() {
        return this.controller.getRequiredPermissions();
    }

    @Override
    public void onClosed() {
        if (this.listener != null) {
            this.listener.onClosed();
        }
    }

    /**
     * Releases only the controller; the listener reference stays set.
     */
    @Override
    public void release() {
        this.controller.release();
    }

    @Override
    public void onReset() {
        if (this.listener != null) {
            this.listener.onReset();
        }
    }
}

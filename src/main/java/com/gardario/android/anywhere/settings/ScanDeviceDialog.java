/*
 * Dialog that lists devices reported by a CaptureController, lets the user connect or disconnect
 * one, and explains which permissions are missing. show3 opens the dialog. If the controller's
 * required permissions are granted, it shows a spinner and calls applyDefaultTimeout; otherwise it
 * shows an empty view and hands the missing list to the permission callback. The controller
 * reports back through the FrameListener methods, and each one posts its UI work to the list view.
 * The scanning flag gates connect clicks, selectedDevice remembers the device this dialog asked to
 * connect, and dismissal stops the scan and disconnects that device.
 */
package com.gardario.android.anywhere.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.vcamera.internal.CaptureController;
import com.android.vcamera.internal.CaptureControllerFactory;
import com.android.vcamera.internal.ConnectionState;
import com.android.vcamera.internal.DeviceListAdapter;
import com.android.vcamera.internal.FrameListener;
import com.android.vcamera.internal.Logger4;
import com.android.vcamera.internal.PermissionHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.gardario.android.anywhere.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ScanDeviceDialog implements FrameListener, View.OnClickListener, DialogInterface.OnDismissListener {

    private static final String TAG = "ScanDeviceDialog";

    /**
     * Gates connect clicks: false until show3 runs, and again for 1500 ms after each click.
     */
    private boolean scanning = false;
    /**
     * Device this dialog asked to connect. It is cleared when a frame for it reports state 1, and
     * otherwise disconnected on dismiss.
     */
    private ConnectionState selectedDevice = null;
    private CaptureController scanner;
    private Context context;

    /**
     * No-op default that show3 calls when permissions are missing, until setScanCallback replaces
     * it.
     */
    private PermissionCallback scanCallback = new PermissionCallback() {
        @Override
        public void onPermissionsGranted(List<String> missingPermissions) {
        }
    };

    /**
     * Refilled by every checkPermissions call. getMissingPermissions and the permission callback
     * hand out this same list, so whoever holds it sees later refills.
     */
    private final List<String> missingPermissions = new ArrayList<>();
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;

    private ProgressBar progressBar;
    private RecyclerView deviceList;
    private DeviceListAdapter adapter;
    private View emptyView;
    private AppCompatButton reconnectButton;
    private AppCompatButton gotoSettingButton;
    private AppCompatTextView promptText;
    private View dialogView;
    private DialogInterface.OnDismissListener dismissListener;

    public ScanDeviceDialog(@NonNull Context context, int source) {
        this.context = context;
        this.scanner = CaptureControllerFactory.create(source);
        // This object receives the controller's frame, error and close callbacks.
        this.scanner.setListener(this);
        this.dialogBuilder = new AlertDialog.Builder(this.context).setIcon(null);
        this.dialogView = LayoutInflater.from(this.context).inflate(R.layout.dialog_scan_device_layout, null);
        this.dialogView.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This goes through the builder's dismiss listener, so closing with the icon also
                // stops the scan.
                dialog.dismiss();
            }
        });
        this.dialogBuilder.setView(dialogView);
        this.dialogBuilder.setOnDismissListener(this);

        // Built once; every show3 call reuses the same dialog.
        dialog = dialogBuilder.create();
        deviceList = dialogView.findViewById(R.id.recycler_devices);
        progressBar = dialogView.findViewById(R.id.progress_bar_loading);
        adapter = new DeviceListAdapter();
        // The connect button must be registered as a child click view, or the child click listener
        // below never receives its taps.
        adapter.addChildClickViewIds(R.id.btn_connect);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter baseQuickAdapter, @NonNull View view, int i) {
                if (!scanning) {
                    return;
                }

                if (view.getId() == R.id.btn_connect) {
                    ConnectionState state = adapter.getItem(i);
                    if (state == null) return;

                    // Tapping the device the controller reports as current disconnects it; tapping
                    // any other device connects it and remembers it.
                    if (state.equals(scanner.getCurrentDeviceInfo())) {
                        scanner.disconnectDevice(state);
                    } else {
                        selectedDevice = state;
                        scanner.connectToDevice(state);
                    }

                    // Ignore further connect clicks for a short while.
                    scanning = false;
                    // Clicks are enabled again 1500 ms later, on the UI thread.
                    deviceList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scanning = true;
                        }
                    }, 1500);
                }
            }
        });

        deviceList.setLayoutManager(new LinearLayoutManager(this.context));
        deviceList.setAdapter(adapter);

        // Inflated apart from dialogView; it appears only when updateEmptyView(true) attaches it
        // to the adapter.
        this.emptyView = LayoutInflater.from(context).inflate(R.layout.dialog_scan_device_empty_layout, null);
        this.reconnectButton = this.emptyView.findViewById(R.id.btn_reconnect);
        this.gotoSettingButton = this.emptyView.findViewById(R.id.btn_goto_setting);
        this.promptText = this.emptyView.findViewById(R.id.tv_prompt);
        this.reconnectButton.setOnClickListener(this);
        this.gotoSettingButton.setOnClickListener(this);
    }

    /**
     * Labels are collected in a HashSet, so permissions that share a label are listed once, and
     * the numbering order is not fixed. Example: three missing permissions labelled A, A and B
     * give two lines, "1. A" and "2. B", in either order. No missing permissions give an empty
     * string.
     */
    private String buildMissingPermissionsMessage() {
        StringBuilder builder = new StringBuilder();
        HashSet<String> stringHashSet = new HashSet<>();
        for (String missingPermission : missingPermissions) {
            stringHashSet.add(PermissionHelper.getPermissionLabel(context, missingPermission));
        }
        int i = 1;
        for (String s : stringHashSet) {
            builder.append(i);
            builder.append(". ");
            builder.append(s);
            builder.append("\n");
            i++;
        }

        return builder.toString();
    }

    /**
     * Showing also notifies the adapter so the attached view is drawn; hiding only detaches it.
     */
    private void updateEmptyView(boolean show) {
        if (show) {
            adapter.setEmptyView(emptyView);
            adapter.notifyDataSetChanged();
        } else {
            adapter.removeEmptyView();
        }
    }

    @Override
    public void onFramesReady(List<ConnectionState> frames) {
        // post runs the update on the UI thread, whichever thread the controller calls from.
        deviceList.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                deviceList.setVisibility(View.VISIBLE);

                // The whole list is replaced with the reported devices.
                adapter.setList(frames);
                adapter.notifyDataSetChanged();
            }

        });
    }

    @Override
    public void onError(String errorMsg) {
        // Errors reuse the close path, so the spinner is hidden and the empty view shown before
        // the toast appears.
        onClosed();
        Toast.makeText(this.context, errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFrame(ConnectionState existingFrame) {
        deviceList.post(new Runnable() {
            @Override
            public void run() {
                // -1 means the device is not in the list. Such frames are dropped rather than
                // added.
                int index = adapter.getItemPosition(existingFrame);
                if (index != -1) {
                    if (existingFrame.equals(selectedDevice)) {
                        // For the device this dialog connected, state 1 clears selectedDevice, so
                        // dismiss will not disconnect it. State 3 shows a connect-failed toast.
                        if (existingFrame.getConnectionState() == 1) {
                            selectedDevice = null;
                        } else if (existingFrame.getConnectionState() == 3) {
                            Toast.makeText(context, R.string.str_zy_scan_error_connect_failed, Toast.LENGTH_SHORT).show();
                        }
                    }

                    // The adapter's own item is updated in place with the new state and signal
                    // strength, and only that row is redrawn.
                    ConnectionState state = adapter.getItem(index);
                    state.setConnectionState(existingFrame.getConnectionState());
                    state.setRssi(existingFrame.getRssi());
                    adapter.notifyItemChanged(index);
                }
            }
        });
    }

    @Override
    public void onClosed() {
        Logger4.debug(TAG, "onQueryFailed");
        // Also reached from onError.
        deviceList.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                deviceList.setVisibility(View.VISIBLE);

                updateEmptyView(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_reconnect) {
            // checkPermissions also refreshes missingPermissions, which the else branch uses for
            // its prompt.
            if (checkPermissions()) {
                promptText.setText(context.getString(R.string.str_zy_device_not_found));
                gotoSettingButton.setVisibility(View.GONE);

                progressBar.setVisibility(View.VISIBLE);
                updateEmptyView(false);
                // INVISIBLE keeps the list's space in the layout while the spinner shows.
                deviceList.setVisibility(View.INVISIBLE);
                // The scan is stopped before applyDefaultTimeout, the same call show3 makes when
                // permissions are present.
                scanner.stopScan();
                scanner.applyDefaultTimeout();
            } else {
                updateEmptyView(true);
                promptText.setText(
                        String.format(context.getString(R.string.str_zy_permission_setting), buildMissingPermissionsMessage()));
                gotoSettingButton.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.btn_goto_setting) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Opens this app's own details page in system settings, where permissions can be
            // granted.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            // NEW_TASK lets startActivity work even when context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        scanner.stopScan();
        // Only a device this dialog connected, and not yet cleared by a state 1 frame, is
        // disconnected.
        if (selectedDevice != null) {
            scanner.disconnectDevice(selectedDevice);
            selectedDevice = null;
        }

        if (dismissListener != null) {
            // The outside listener runs after the scan has stopped.
            dismissListener.onDismiss(dialogInterface);
        }
    }

    public List<String> getMissingPermissions() {
        return missingPermissions;
    }

    public void onPermissionsResult(String[] permissions, int[] grantResults) {
        // The grant state is read again through checkPermissions.
        if (checkPermissions()) {
            promptText.setText(context.getString(R.string.str_zy_device_not_found));
            gotoSettingButton.setVisibility(View.GONE);

            // performClick runs the reconnect branch of onClick, which checks permissions once
            // more before restarting the scan.
            reconnectButton.performClick();
        } else {
            updateEmptyView(true);
            promptText
                    .setText(String.format(context.getString(R.string.str_zy_permission_setting), buildMissingPermissionsMessage()));
            gotoSettingButton.setVisibility(View.VISIBLE);
        }
    }

    public void setScanCallback(@NonNull PermissionCallback scanCallback) {
        this.scanCallback = scanCallback;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void show3() {
        // Set before showing, so connect clicks work as soon as the list fills.
        scanning = true;
        dialog.show();
        if (checkPermissions()) {
            if (adapter != null) {
                // Clears devices left over from an earlier showing.
                adapter.setList(null);
            }
            progressBar.setVisibility(View.VISIBLE);
            this.scanner.applyDefaultTimeout();
        } else {
            progressBar.setVisibility(View.GONE);
            updateEmptyView(true);
            // The callback receives the live missingPermissions list that checkPermissions just
            // refilled.
            scanCallback.onPermissionsGranted(missingPermissions);
        }
    }

    public boolean checkPermissions() {
        missingPermissions.clear();

        // An empty list of required permissions leaves nothing missing, so the method returns
        // true.
        for (String permission : this.scanner.getRequiredPermissions()) {
            if (!PermissionHelper.isPermissionGranted(context, permission)) {
                missingPermissions.add(permission);
            }
        }

        return missingPermissions.isEmpty();
    }

    interface PermissionCallback {
        void onPermissionsGranted(List<String> permissions);
    }

}

package com.gardario.android.anywhere.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.extSource.RecorderScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The handheld gimbal button on the main screen: the device dialog and the Bluetooth scan it starts. */
@RunWith(RobolectricTestRunner.class)
public class GimbalScanTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The person has allowed Bluetooth and location, and location is on.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static Dialog openDeviceDialog() throws Exception {
        RecorderActivity recorder = RecorderScreen.open();
        recorder.findViewById(R.id.img_hand_held_device).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void handheldButtonScansForGimbals() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Dialog dialog = openDeviceDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progress_bar_loading).getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** With Bluetooth off no scan starts: the dialog says so and shows its empty view. */
    @Test
    public void bluetoothOffStopsTheScan() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Dialog dialog = openDeviceDialog();
        assertEquals(app.getString(R.string.str_zy_scan_error_bluetooth_not_open), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, dialog.findViewById(R.id.progress_bar_loading).getVisibility());
    }

    /** A gimbal the scan finds is listed; its connect button connects it and the row then offers to disconnect. */
    @Test
    public void connectingAFoundGimbalShowsItConnected() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // A gimbal nearby advertises its name.
        BluetoothDevice gimbal = adapter.getRemoteDevice("00:11:22:33:44:55");
        byte[] advertised = {9, 0x09, 'S', 'M', 'O', 'O', 'T', 'H', ' ', '5'};
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(gimbal, ScanRecord.parseFromBytes(advertised), -50, 0L));
        Dialog dialog = openDeviceDialog();

        RecyclerView devices = dialog.findViewById(R.id.recycler_devices);
        devices.measure(0, 0);
        devices.layout(0, 0, 1000, 1000);
        View row = devices.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("SMOOTH 5", ((TextView) row.findViewById(R.id.tv_device_name)).getText().toString());
        row.findViewById(R.id.btn_connect).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(gimbal).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.str_zy_device_connect), ShadowToast.getTextOfLatestToast());
        devices.layout(0, 0, 1000, 1000);
        TextView button = devices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_connect);
        assertEquals(app.getString(R.string.str_scan_device_disconnect), button.getText().toString());
    }
}

/*
 * Connects the phone to a Wi-Fi hotspot named by a scanned QR code. processPackWifiConnect reads
 * the QR's PID field and derives the SSID and password: the password saved for that id, or else
 * the id's last eight characters. If the phone is already on that network, it goes straight to the
 * next activity; otherwise it starts a background thread that scans and connects. One shared
 * instance registers a receiver for wifi state, supplicant state, connectivity and scan-result
 * broadcasts. These handlers continue the flow: they enable the hotspot network, reopen the
 * password dialog after a failure, or save the password and leave once connected. Flags shared by
 * the receiver, the worker thread and the dialog callbacks are reset by initParams.
 * registerWifiScanBroadCast must run before initResource and processPackWifiConnect, because they
 * use the activity, wifiManager and preferences it sets.
 */
package com.google.zxing.client.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vcamera.internal.TVUParseQRCode;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.tvuscan.TVUCaptureActivity;

import java.util.List;
import java.util.Objects;

public class TVUPackWifiConn {

    /**
     * Set by registerWifiScanBroadCast; used to get system services and, cast back to the
     * activity, to check isFinishing before the not-found dialog.
     */
    private Context mContext;
    /**
     * Unquoted SSID of the hotspot being joined. While it is null, connectivity broadcasts are
     * ignored and no scan result can match it.
     */
    private String pack_ssid;
    /**
     * Password tried for the hotspot: the value saved for the pack id, the default taken from the
     * id, or the text typed into the password dialog.
     */
    private String pack_pwd;
    /**
     * Saved configuration of the network the phone was on, filled by getConnWifiCon so that
     * ConnectFormerWifi can switch back to it.
     */
    private WifiConfiguration mWifiConfiguration;
    /**
     * Static, but reassigned from the application context on every registerWifiScanBroadCast call.
     */
    private static WifiManager wifiManager;
    private BroadcastReceiver broadcastReceiver;
    private AlertDialog mPassWordDialog;
    private AlertDialog mNotFoundDialog;
    private ProgressDialog progressDialog;
    private AlertDialog mForgetDialog;
    /**
     * QR kind given to processPackWifiConnect and forwarded to the next activity as the
     * PACK_WIFI_KIND extra.
     */
    private String QrKind;

    /**
     * Becomes the result of enableNetwork for the hotspot. While it is true, new scan results no
     * longer start enablePackWifi again.
     */
    private boolean is_connecting_pack = false;
    private List<ScanResult> mScanResultList;
    /**
     * Raw QR text. Together with QrKind it is kept so that the WIFI_STATE_ENABLED branch can rerun
     * processPackWifiConnect once wifi is on. initParams keeps it; deInitResource clears it.
     */
    private String mScanResult;
    /**
     * Preferences keyed by pack id, holding the password that last led to a connection.
     */
    private SharedPreferences mSavePackPre;
    /**
     * Handshake between the scan loop in ConnectPackWifi and the receiver. The receiver sets it
     * when results arrive, and the loop clears it before starting the next scan.
     */
    private volatile boolean Is_ScanEnd = false;
    /**
     * Written by both the worker thread and the receiver. Once true, it ends the scan loop, and
     * supplicant events are acted on only while it is true.
     */
    private volatile boolean isPackFound = false;
    /**
     * Set when the supplicant reaches ASSOCIATED or FOUR_WAY_HANDSHAKE on the hotspot. Only a
     * DISCONNECTED that follows one of these counts as a failed attempt.
     */
    private volatile boolean is_common_supplicant_state = false;
    /**
     * Exit flag for the scan loop. showConnectProgress sets it false; initParams and the 15-second
     * timeout set it true.
     */
    private volatile boolean is_progress_dialog_canceled = false;
    /**
     * Set when removeNetwork refuses to delete a stored configuration. A later failed connection
     * then shows the forget notice instead of asking for the password again.
     */
    private boolean is_other_application_configuration = false;

    /**
     * Milliseconds the receiver waits before showing the password or forget dialog.
     */
    private long common_delay = 5000;
    /**
     * Number of startScan calls allowed. The not-found dialog appears on the pass after the third
     * scan has finished without a match.
     */
    private int SCAN_TIMES = 3;

    /**
     * Set by the worker after it asks to turn wifi on; cleared when ENABLED or UNKNOWN arrives.
     */
    public static boolean is_enabling_wifi = false;

    private TextView mTextView = null;
    private EditText mEditText = null;
    private View dialogView = null;

    /**
     * True while the password dialog is open. Supplicant and connectivity events are ignored
     * meanwhile, and showPackPassWordDialog won't queue a second show.
     */
    private boolean IsDialogDisplay = false;
    /**
     * Limits the not-found dialog to one per attempt until initParams clears it.
     */
    private boolean Is_ShowNoPackHotSpotDialog = false;

    /**
     * Handler that owns the 15-second progress timeout, so initParams can cancel it.
     */
    private Handler mHandler;
    private boolean is_progress_dialog_showing = false;

    private ProgressDialog enablingWifiDialog;
    private final static String TAG = "TVUPackWifiConn";
    /**
     * Created eagerly, so its fields outlive any single activity. Each new activity must call
     * registerWifiScanBroadCast again.
     */
    private static TVUPackWifiConn instance = new TVUPackWifiConn();
    /**
     * Set only when the connectivity handler sees the hotspot connected; nothing here resets it.
     */
    public static boolean Is_PackWifiConnected = false;
    /**
     * Null after deInitResource. The receiver drops every broadcast while it is null or the
     * activity is not resumed.
     */
    private TVUCaptureActivity mActivity;

    public static TVUPackWifiConn getInstance() {

        return instance;
    }

    /**
     * Drives the connection as a state machine: wifi-on resumes a pending QR, supplicant states
     * detect wrong passwords or a switch to another network, connectivity detects success, and
     * scan results start the connect.
     */
    private class TVUWIFIBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action == null) {
                return;
            } else if (mActivity == null) {
                return;
            } else if (!mActivity.isResumed) {
                return;
            }

            switch (action) {
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                    // -1 is the fallback when the extra is missing; it matches no case and lands
                    // in default.
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                    switch (wifiState) {
                        case WifiManager.WIFI_STATE_ENABLING:
                            Log.d(TAG, "wifi enabling");
                            if (mActivity != null) {
                                // The broadcast can arrive while wifi is being enabled from the
                                // worker's request, so the dialog is built on the UI thread.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        enablingWifiDialog = new ProgressDialog(mActivity, 2);
                                        enablingWifiDialog.setMessage(mActivity.getResources().getString(R.string.str_enabling_wifi));
                                        enablingWifiDialog.setMax(100);
                                        enablingWifiDialog.setProgress(0);
                                        enablingWifiDialog.setCancelable(false);
                                        enablingWifiDialog.show();
                                    }
                                });
                            }
                            break;

                        case WifiManager.WIFI_STATE_ENABLED:
                            Log.d(TAG, "wifi enabled");
                            is_enabling_wifi = false;
                            if (enablingWifiDialog != null && enablingWifiDialog.isShowing()) {
                                enablingWifiDialog.dismiss();
                                enablingWifiDialog = null;
                            }
                            // A QR is still pending when the worker returned early after turning
                            // wifi on. Processing restarts with it, setting connected first so
                            // later broadcasts are handled.
                            if (mScanResult != null && QrKind != null) {
                                TVUParseQRCode.connected = true;
                                processPackWifiConnect(mScanResult, QrKind);
                            } else {
                                TVUParseQRCode.connected = false;
                            }
                            break;

                        case WifiManager.WIFI_STATE_DISABLING:
                            Log.d(TAG, "wifi disabling");
                            break;

                        case WifiManager.WIFI_STATE_DISABLED:
                            Log.d(TAG, "wifi disabled");
                            break;

                        case WifiManager.WIFI_STATE_UNKNOWN:
                            Log.e(TAG, "unknown wifi state");
                            // An unknown state ends any wait for wifi and marks no QR as in
                            // progress, closing the enabling dialog if it is open.
                            is_enabling_wifi = false;
                            TVUParseQRCode.connected = false;
                            if (enablingWifiDialog == null) {
                                break;
                            }
                            if (enablingWifiDialog.isShowing()) {
                                enablingWifiDialog.dismiss();
                                enablingWifiDialog = null;
                            }
                            break;

                        default:
                            break;
                    }
                    break;

                case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION:
                    Log.d(TAG, "receive Supplicant_state_changed_action, isCalled=" + TVUParseQRCode.connected);
                    // Supplicant events matter only during an attempt: a QR is parsed, no password
                    // dialog is open and the hotspot was seen in a scan.
                    if (!TVUParseQRCode.connected) {
                        Log.d(TAG, "have not parse Qrcode");
                        return;
                    } else if (IsDialogDisplay) {
                        Log.d(TAG, "password dialog is displaying");
                        return;
                    } else if (!isPackFound) {
                        Log.d(TAG, "target pack not found");
                        return;
                    }
                    WifiInfo info = wifiManager.getConnectionInfo();
                    // getSSID returns the name in double quotes; the substring strips the first
                    // and last character, so "abc" with quotes becomes abc.
                    String networkSSID = info.getSSID().substring(1, info.getSSID().length() - 1);
                    SupplicantState mState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                    Log.d(TAG, "connect to wifi:" + networkSSID + " hotspot  mState " + mState);

                    // Having completed on another network, the phone drops that network's saved
                    // config, re-enables only the hotspot and asks for the password again after
                    // common_delay.
                    if (!networkSSID.equals(pack_ssid)) {
                        if (mState == SupplicantState.COMPLETED) {
                            Log.d(TAG, "connect other ssid");
                            removeExitConfig(networkSSID);
                            enablePackNetWork(pack_ssid);
                            showPackPassWordDialog(R.string.str_reinput_password, common_delay);
                        }
                        break;
                    }

                    switch (mState) {
                        case ASSOCIATED:
                            Log.d(TAG, "ASSOCIATED");
                            is_common_supplicant_state = true;
                            break;

                        case COMPLETED:
                            Log.d(TAG, "completed");
                            break;

                        case AUTHENTICATING:
                            Log.d(TAG, "authenticating");
                            break;

                        case DISCONNECTED:
                            // A disconnect with no earlier association to the hotspot is ignored;
                            // otherwise the flag is reset so that one failure produces one dialog.
                            if (!is_common_supplicant_state) {
                                return;
                            } else {
                                is_common_supplicant_state = false;
                                // Here the old configuration could not be removed, so the typed
                                // password was never used; the user is told to forget the hotspot
                                // instead.
                                if (is_other_application_configuration) {
                                    Log.d(TAG, "The hotspot has been configured by other application");
                                    showForgetDialog(common_delay);
                                    break;
                                }
                                // 123 is only a fallback for a missing extra. Both branches merely
                                // log, and every counted disconnect leads to the password-wrong
                                // dialog.
                                int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 123);
                                if (error == WifiManager.ERROR_AUTHENTICATING) {
                                    Log.e(TAG, "error authenticating");
                                } else {
                                    Log.d(TAG, "disconnect, resume to connect pack");
                                }
                                showPackPassWordDialog(R.string.str_password_wrong, common_delay);
                                break;
                            }

                        case FOUR_WAY_HANDSHAKE:
                            Log.d(TAG, "FOUR_WAY_HANDSHAKE");
                            is_common_supplicant_state = true;
                            break;

                        case SCANNING:
                            Log.d(TAG, "scanning");
                            break;

                        case UNINITIALIZED:
                            Log.d(TAG, "UNINITIALIZED");
                            break;

                        default:
                            Log.d(TAG, "other state=" + mState);
                            break;
                    }
                    break;

                case ConnectivityManager.CONNECTIVITY_ACTION:
                    NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (networkInfo != null) {
                        Log.d(TAG, " info = " + networkInfo.getType()+intent.getAction()+ networkInfo.toString());
                        if(pack_ssid==null){
                            return;
                        }
                        // getExtraInfo carries the quoted SSID; quotes are removed before
                        // comparing, and events for other networks stop here.
                        if (networkInfo.getExtraInfo() == null || !Objects.equals(pack_ssid, networkInfo.getExtraInfo().replace("\"", ""))){
                            return;
                        }
                        if(IsDialogDisplay){
                            return;
                        }
                        // Success: pack_pwd is saved under the QR's PID so the next scan of this
                        // pack uses it, and the capture activity is replaced.
                        if (TVUParseQRCode.connected && networkInfo.isConnected()) {
                            Log.d(TAG, "have connected to PACK");
                            savePackData(TVUParseQRCode.getJsonField(mScanResult, "PID"));
                            jumpToPackInfoActivity(QrKind);
                            Is_PackWifiConnected=true;
                            return;
                        }
                    }
                    // falls through to the scan result handling

                case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                    Log.d(TAG, "SCAN_RESULTS_AVAILABLE_ACTION  isCalled=" + TVUParseQRCode.connected);
                    if (!TVUParseQRCode.connected) {
                        return;
                    }
                    // Tells the scan loop that a scan has finished, and refreshes isPackFound from
                    // the newest results, which ends the loop when the hotspot appears.
                    Is_ScanEnd = true;
                    isPackFound=IsCurrentHasPackHotSpot();
                    Log.d(TAG, "is_connecting_pack=" + is_connecting_pack + " isPackFound=" + isPackFound);
                    // Connects only when no enableNetwork has succeeded yet and the hotspot is
                    // present in the results.
                    if(!is_connecting_pack){
                       if(!isPackFound){
                           return;
                       }
                        enablePackWifi();
                    }
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Both buttons get null listeners here. setDialogButtonProcess replaces the button views'
     * click listeners, so a tap no longer dismisses the dialog automatically. Builds a dialog with
     * a password field (mEditText) and a status line (mTextView), both kept in fields for later
     * use.
     */
    private AlertDialog CreatePassWordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.tvu_scan_dialog_wifi_password, null);
        mEditText = dialogView.findViewById(R.id.packwifi_pwd);
        mTextView = dialogView.findViewById(R.id.verify_txt);

        builder.setView(dialogView).setPositiveButton(R.string.str_link, null)
                .setNegativeButton(R.string.str_cancel, null);
        return builder.create();
    }

    /**
     * One-button notice titled with str_scan_hotspot. Confirm only dismisses; callers add dismiss
     * listeners for follow-up work. Touches outside the dialog do not close it.
     */
    private AlertDialog CreatePromotDialog(String message) {
        AlertDialog Dialog = new AlertDialog.Builder(mActivity).create();

        Dialog.setTitle(mActivity.getResources().getString(R.string.str_scan_hotspot));
        Dialog.setButton(AlertDialog.BUTTON_NEUTRAL, mActivity.getResources().getString(R.string.str_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        TextView tv = new TextView(mActivity);
        tv.setTextSize(15);
        tv.setPadding(20, 90, 20, 20);
        tv.setText(message);
        tv.setGravity(Gravity.CENTER);
        Dialog.setView(tv);
        Dialog.setCanceledOnTouchOutside(false);

        return Dialog;
    }

    /**
     * Re-enables the network recorded by getConnWifiCon, disabling others through the true
     * argument; does nothing if none was recorded.
     */
    public void ConnectFormerWifi() {
        if (mWifiConfiguration != null) {
            wifiManager.enableNetwork(mWifiConfiguration.networkId, true);
            Log.d(TAG, "enableNetwork:" + mWifiConfiguration.networkId);
        }
    }

    /**
     * Detaching the activity first makes any queued broadcast return early. Clearing mScanResult
     * and QrKind stops a later WIFI_STATE_ENABLED from restarting processing.
     */
    void deInitResource() {

        mActivity = null;
        unregisterWifiScanBroadCast();
        Log.d(TAG, "deInitResource");
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }

        if (mPassWordDialog != null) {
            mPassWordDialog.cancel();
            mPassWordDialog = null;
        }

        mScanResult = null;
        QrKind = null;
    }

    /**
     * Finds the saved configuration whose SSID equals the current connection's SSID; both keep
     * their quotes, so they compare directly. Returns null when wifi is not connected or nothing
     * matches, leaving mWifiConfiguration as it was.
     */
    WifiConfiguration getConnWifiCon() {
        if (IsWifiConnect()) {
            Log.d(TAG, "wifi is connected");
            String networkSSID = wifiManager.getConnectionInfo().getSSID();

            Log.d(TAG, "networkSSID=" + networkSSID);
            List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
            for (WifiConfiguration existingConfig : existingConfigs) {
                if (existingConfig.SSID == null) {
                    continue;
                }

                if (existingConfig.SSID.equals(networkSSID)) {
                    mWifiConfiguration = existingConfig;
                    Log.d(TAG, "select ssid:" + mWifiConfiguration.SSID);
                    return mWifiConfiguration;
                }
            }
        }
        return null;
    }

    /**
     * Creates the progress and password dialogs once and reuses them afterwards, then resets the
     * attempt state.
     */
    void initResource() {
        if (progressDialog == null) {
            Log.d(TAG, "create progressDialog for connect pack wifi");
            progressDialog = new ProgressDialog(mActivity, 2);
            // Runs when the progress dialog is dismissed or cancelled, not when hidden. It ends
            // the attempt by restarting the preview and resetting state.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (mActivity != null) {
                        mActivity.restartPreviewAfterDelay(200);
                    }
                    initParams();
                }
            });
            progressDialog.setCanceledOnTouchOutside(false);
        }

        if (mPassWordDialog == null) {
            Log.d(TAG, "create mPassWordDialog");
            mPassWordDialog = CreatePassWordDialog();
            mPassWordDialog.setCanceledOnTouchOutside(false);
            // getButton only returns the buttons after the dialog has been shown, so this helper
            // briefly shows and dismisses the password dialog.
            setDialogButtonProcess();
        }

        initParams();
    }

    /**
     * Resets per-attempt state. is_progress_dialog_canceled becomes true, so a running scan loop
     * exits on its next pass, and pending handler callbacks, including the 15-second timeout, are
     * dropped. mScanResult and QrKind are kept.
     */
    private void initParams() {
        Log.d(TAG, "initParams");

        pack_ssid = null;
        is_connecting_pack = false;
        is_common_supplicant_state = false;
        TVUParseQRCode.connected = false;
        isPackFound = false;
        Is_ShowNoPackHotSpotDialog = false;
        is_progress_dialog_canceled = true;
        is_progress_dialog_showing = false;
        is_other_application_configuration = false;

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    public void onPause() {
        Log.d(TAG, "onPause");
        if (progressDialog != null) {

            // hide rather than dismiss, so the dismiss listener's preview restart and reset do not
            // run here; initParams below resets instead.
            progressDialog.hide();
            is_progress_dialog_showing = false;
        }
        if (mPassWordDialog != null) {
            if (mPassWordDialog.isShowing()) {
                mPassWordDialog.dismiss();
            }
        }

        if (mNotFoundDialog != null) {
            mNotFoundDialog.dismiss();
        }

        initParams();
    }

    /**
     * Entry point after a QR is decoded. It either jumps on at once, gives up with a notice when
     * the current SSID has the prefix tested in IsConnectedToOSMO, or starts ConnectPackWifi.
     */
    void processPackWifiConnect(String result, String kind) {
        Log.d(TAG, "processPackWifiConnect, result = " + result);
        mScanResult = result;

        String pack_id = TVUParseQRCode.getJsonField(result, "PID");
        assignPackWifiValue(pack_id);
        QrKind = kind;
        if (checkPackWifiConnect(pack_ssid)) {
            Log.d(TAG, "pack wifi has connected, direct to load webview");
            jumpToPackInfoActivity(QrKind);
        } else {
            Log.d(TAG, "start to connect pack wifi");
            if (IsConnectedToOSMO()) {
                AlertDialog mTempAlertDialog = CreatePromotDialog(mActivity.getResources().getString(R.string.str_has_connected_osmo));
                mTempAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (mActivity != null) {
                            mActivity.restartPreviewAfterDelay(0);
                        }
                        initParams();
                    }
                });
                // Clearing the SSID makes the connectivity handler ignore events while the notice
                // is up.
                pack_ssid = null;
                mTempAlertDialog.show();
                return;
            }
            ConnectPackWifi();
        }
    }

    /**
     * True only if wifi is on, the phone is associated (network id -1 means not), the unquoted
     * SSID equals pack_wifi, and ConnectivityManager reports wifi connected.
     */
    private boolean checkPackWifiConnect(String pack_wifi) {
        if (wifiManager.isWifiEnabled()) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info.getNetworkId() == -1) {
                Log.d(TAG, "Not connected to an access point");
                return false;
            }
            Log.d(TAG, "Connected to an access point");
            String networkSSID = info.getSSID().substring(1, info.getSSID().length() - 1);

            if (networkSSID.equals(pack_wifi)) {
                Log.d(TAG, "connected to pack wifi hotspot");
                if (IsWifiConnect()) {
                    Log.d(TAG, "pack wifi isConnected");
                    return true;
                } else {
                    Log.d(TAG, "pack wifi is not connected");
                    return false;
                }
            } else {
                Log.d(TAG, "connected to other hotspot");
                return false;
            }
        }
        return false;
    }

    /**
     * Asks ConnectivityManager for the wifi network's connected state; false when the service is
     * unavailable.
     */
    private boolean IsWifiConnect() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info.isConnected();
    }

    /**
     * Refreshes mScanResultList. ScanResult SSIDs carry no quotes, so they compare directly with
     * pack_ssid; Objects.equals tolerates a null pack_ssid.
     */
    private boolean IsCurrentHasPackHotSpot() {

        mScanResultList = wifiManager.getScanResults();

        for (ScanResult mscanResult : mScanResultList) {
            if(Objects.equals(mscanResult.SSID, pack_ssid)){
                Log.d(TAG, "has pack wifi hotspot:" + pack_ssid);
               return true;
            }
        }
        Log.d(TAG, "has no pack wifi hotspot:" + pack_ssid);
        return false;
    }

    /**
     * Takes the first scan result with the hotspot SSID, deletes any stored config for it so the
     * current pack_pwd is used, then adds and enables a new one.
     */
    private void enablePackWifi() {

        mScanResultList = wifiManager.getScanResults();
        for (int i = 0; i < mScanResultList.size(); i++) {
            Log.d(TAG, mScanResultList.get(i).toString());
            if (pack_ssid != null && mScanResultList.get(i).SSID.equals(pack_ssid)) {
                removeExitConfig(mScanResultList.get(i).SSID);
                Log.d(TAG, "removeExitConfig, connect wifi");
                connectWiFi(mScanResultList.get(i));
                return;
            }
        }
    }

    /**
     * True when associated with a network whose unquoted SSID starts with the prefix tested below.
     */
    private boolean IsConnectedToOSMO() {
        if (wifiManager.isWifiEnabled()) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info.getNetworkId() == -1) {
                Log.d(TAG, "Not connected to an access point");
                return false;
            }

            String networkSSID = info.getSSID().substring(1, info.getSSID().length() - 1);
            if (networkSSID.startsWith("OSMO")) {
                Log.d(TAG, "connected to OSMO");
                return true;
            }
        }

        return false;
    }

    /**
     * Runs on a new thread, so every UI change below goes through runOnUiThread helpers.
     */
    private void ConnectPackWifi() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG,"thread start");
                if(wifiManager==null){
                    return;
                }
                // With wifi off, this attempt ends after the request to turn it on; the
                // WIFI_STATE_ENABLED broadcast reruns processPackWifiConnect with the kept QR.
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                    mActivity.restartPreviewAfterDelay(200);
                    initParams();
                    is_enabling_wifi = true;
                    return;
                }
                // Clears is_progress_dialog_canceled and closes the password dialog, letting the
                // loop below run.
                showConnectProgress(R.string.str_prepareToConnectConfigT);
                is_connecting_pack = false;
                // Marking the scan as ended lets the loop's first pass start a scan without
                // waiting.
                Is_ScanEnd = true;
                isPackFound=IsCurrentHasPackHotSpot();
                if(isPackFound){
                    enablePackWifi();
                    return;
                }
                int scan_times = 0;

                // Example: scan_times 1, 2 and 3 each start a scan once the previous one has
                // finished. When it reaches 4, the hotspot is reported missing. If a scan finds
                // it, the receiver sets isPackFound and calls enablePackWifi itself.
                while (!isPackFound) {
                    if (is_progress_dialog_canceled) {
                        Log.d(TAG, " progress_dialog_canceled. thread end");
                        return;
                    }

                    // Until the receiver reports a finished scan, the loop keeps cycling without
                    // starting another.
                    if (!Is_ScanEnd) {
                        continue;
                    }
                    Is_ScanEnd = false;
                    scan_times++;
                    if (scan_times <= SCAN_TIMES) {
                        Log.d(TAG, "wifi scan" + scan_times);
                        wifiManager.startScan();
                    } else {
                        Log.d(TAG, "can not find pack hotspot:" + pack_ssid);
                        showPackHotSpotNotFoundDialog(pack_ssid);
                        initParams();
                        Log.d(TAG,"thread end");
                        return;
                    }
                }
                Log.d(TAG,"thread end");
            }
        }).start();
    }

    /**
     * Returns the saved configuration whose SSID equals the given name in double quotes, or null.
     */
    private WifiConfiguration isExsits(String SSID) {
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration existingConfig : existingConfigs) {
            if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
                return existingConfig;
            }
        }
        return null;
    }

    /**
     * Stores pack_pwd under the pack id; assignPackWifiValue prefers it to the default next time.
     */
    private void savePackData(String id) {
        SharedPreferences.Editor editor = mSavePackPre.edit();
        editor.putString(id, pack_pwd);
        editor.apply();
        Log.d(TAG, "savePackData, packId=" + id);
    }

    /**
     * Builds a configuration from the scan result's capabilities string. WEP is tested before WPA,
     * so a string containing both takes the WEP branch; anything else is treated as open.
     * Exceptions are logged and the attempt just stops.
     */
    private void connectWiFi(ScanResult en) {
        try {
            String Ssid = en.SSID;
            String password = pack_pwd;

            WifiConfiguration conf = new WifiConfiguration();
            conf.SSID = "\"" + Ssid + "\"";
            conf.status = WifiConfiguration.Status.ENABLED;
            conf.priority = 100000;


            if (en.capabilities.toUpperCase().contains("WEP")) {
                Log.d(TAG, "Configuring WEP");
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);

                // A key made only of hex digits goes in raw; anything else is quoted as text. For
                // example, ABCD1234 stays as is, while abc-1234 becomes quoted.
                if (password.matches("^[0-9a-fA-F]+$")) {
                    conf.wepKeys[0] = password;
                } else {
                    conf.wepKeys[0] = "\"".concat(password).concat("\"");
                }

                conf.wepTxKeyIndex = 0;

            } else if (en.capabilities.toUpperCase().contains("WPA")) {
                Log.d(TAG, "Configuring WPA");
                conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);

                // WPA passphrases must be quoted, unlike a raw hex PSK.
                conf.preSharedKey = "\"" + password + "\"";
            } else {
                Log.d(TAG, "Configuring OPEN network");
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                conf.allowedAuthAlgorithms.clear();
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            }

            // The returned network id is only logged; enablePackNetWork finds the new config again
            // by SSID.
            int res = wifiManager.addNetwork(conf);
            Log.d(TAG, "Add result " + res);
            enablePackNetWork(pack_ssid);

        } catch (Exception e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Disconnects, then enables the matching config with disableOthers and disables every other
     * saved network, so the phone cannot rejoin one of them. is_connecting_pack keeps the result
     * of the last match.
     */
    private void enablePackNetWork(String SSID) {
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        wifiManager.disconnect();
        for (WifiConfiguration existingConfig : existingConfigs) {
            if (existingConfig.SSID != null && existingConfig.SSID.equals("\"" + SSID + "\"")) {
                Log.d(TAG, "WifiConfiguration SSID: " + existingConfig.SSID + ", PWD:" + existingConfig.wepKeys + ", networkId:" + existingConfig.networkId);
                is_connecting_pack = wifiManager.enableNetwork(existingConfig.networkId, true);

            } else {
                Log.d(TAG, "disableNetwork:" + existingConfig.SSID);
                wifiManager.disableNetwork(existingConfig.networkId);
            }
        }
    }

    private void assignPackWifiValue(String id) {
        pack_ssid = TVUParseQRCode.setTvuPack(id);
        // Default password is the last eight characters of the id, e.g. an id ending in A1B2C3D4
        // gives A1B2C3D4. An id shorter than eight characters makes substring throw.
        String default_pwd = id.substring(id.length() - 8, id.length());

        // A password saved by savePackData for this id overrides the default.
        pack_pwd = mSavePackPre.getString(id, default_pwd);

        Log.d(TAG, "pack_ssid=" + pack_ssid);

    }

    /**
     * Exceptions from unregisterReceiver are printed and swallowed; the field is cleared only when
     * unregistering succeeds.
     */
    private void unregisterWifiScanBroadCast() {
        try {
            if (broadcastReceiver != null) {
                mContext.unregisterReceiver(broadcastReceiver);
                broadcastReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The context must be a TVUCaptureActivity because of the cast below. This call sets wifiManager
     * and the preferences, and every other method uses them.
     */
    void registerWifiScanBroadCast(Context context) {
        this.mContext = context;
        mActivity = (TVUCaptureActivity) mContext;
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mSavePackPre = mContext.getApplicationContext().getSharedPreferences("PACK_WIFI_FOR_QR", Context.MODE_PRIVATE);
        // The activity, wifiManager and preferences are refreshed on every call, but the receiver
        // is registered only once until unregisterWifiScanBroadCast clears it.
        if (broadcastReceiver == null) {
            broadcastReceiver = new TVUWIFIBroadcastReceiver();
            IntentFilter mFilter = new IntentFilter();

            mFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            mFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION); // wifi enabled/disabled state changes
            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);  // wifi state connect or disconnect
            context.registerReceiver(broadcastReceiver, mFilter);
        }
    }

    private void setDialogButtonProcess() {

        mPassWordDialog.show();

        mPassWordDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "password sign in");
                // Fewer than 8 characters is rejected by writing an error into the dialog's status
                // line; the dialog stays open.
                if (mEditText.getText().toString().length() < 8) {
                    hidePackConnectProgress();
                    Log.d(TAG, "password length less than 8");
                    showError(R.string.str_password_lenth);
                } else {
                    // The typed password replaces pack_pwd. The stored config is removed so that
                    // ConnectPackWifi adds a new one using it.
                    pack_pwd = mEditText.getText().toString();

                    Log.d(TAG, "input pack_pwd");
                    showConnectProgress(R.string.str_prepareToConnectConfigT);

                    removeExitConfig(pack_ssid);

                    ConnectPackWifi();
                }

            }
        });

        mPassWordDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initParams();
                if (mActivity != null) {
                    mActivity.restartPreviewAfterDelay(0);
                }
                hidePackPassWordDialog();
            }
        });
        mPassWordDialog.setCancelable(false);
        mPassWordDialog.dismiss();
    }

    /**
     * Updates the dialog's status line on the UI thread in red.
     */
    private void showError(final int msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTextView.setText(msg);
                mTextView.setTextColor(mActivity.getResources().getColor(android.R.color.holo_red_light));
            }
        });
    }

    /**
     * Shows progress and arms a 15-second timeout. If the progress dialog is still showing when it
     * fires, it is hidden, the scan loop is stopped and the user is asked for the password again.
     */
    private void showConnectProgress(final int str_id) {
        is_progress_dialog_canceled = false;
        hidePackPassWordDialog();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (progressDialog != null) {
                    progressDialog.setMessage(mActivity.getResources().getString(str_id));
                    progressDialog.setMax(100);
                    progressDialog.setProgress(0);
                    progressDialog.show();
                    is_progress_dialog_showing = true;
                }

                // Each call replaces mHandler, so initParams can only cancel the most recent
                // timeout.
                mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!is_progress_dialog_showing) {
                            return;
                        }
                        if (progressDialog != null) {
                            progressDialog.hide();
                            is_progress_dialog_showing = false;
                            is_progress_dialog_canceled = true;
                        }
                        showPackPassWordDialog(R.string.str_reinput_password, 0);
                    }
                }, 15000);
            }
        });
    }

    /**
     * Clearing IsDialogDisplay lets supplicant and connectivity events be handled again.
     */
    private void hidePackPassWordDialog() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPassWordDialog != null) {
                    Log.d(TAG, "hide password dialog");
                    IsDialogDisplay = false;
                    mPassWordDialog.dismiss();
                } else {
                    Log.d(TAG, "dialog is null");
                }
            }
        });
    }

    /**
     * After the delay it does nothing if the password dialog is open. Otherwise it resets state,
     * hides progress and shows the forget notice; dismissing that notice restarts the preview.
     */
    private void showForgetDialog(long delay) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (IsDialogDisplay) {
                            return;
                        }
                        initParams();
                        mForgetDialog = CreatePromotDialog(mActivity.getResources().getString(R.string.str_forget_hotspot));
                        mForgetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (mActivity != null) {
                                    mActivity.restartPreviewAfterDelay(0);
                                }
                                mForgetDialog = null;
                            }
                        });

                        hidePackConnectProgress();
                        mForgetDialog.show();
                    }
                }, delay);
            }
        });
    }

    /**
     * Called from the worker thread. It closes the password and progress dialogs, then shows the
     * notice at most once per attempt, and not while the activity is finishing.
     */
    private void showPackHotSpotNotFoundDialog(String text) {
        Log.d(TAG, "showPackHotSpotNotFoundDialog");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mPassWordDialog != null) {
                    mPassWordDialog.dismiss();
                }
            }
        });

        hidePackConnectProgress();
        if (Is_ShowNoPackHotSpotDialog) {
            return;
        }
        Is_ShowNoPackHotSpotDialog = true;
        
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!((TVUCaptureActivity) mContext).isFinishing()) {
                    // The message joins str_hotspot, the SSID and str_not_exsit with no
                    // separators.
                    mNotFoundDialog = CreatePromotDialog(String.format("%s%s%s", mActivity.getResources().getString(R.string.str_hotspot), text, mActivity.getResources().getString(R.string.str_not_exsit)));
                    mNotFoundDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (mActivity != null) {
                                mActivity.restartPreviewAfterDelay(0);
                            }
                            mNotFoundDialog = null;
                        }
                    });

                    mNotFoundDialog.show();
                }
            }
        });
    }

    /**
     * hide keeps the dialog for reuse and does not fire its dismiss listener.
     */
    private void hidePackConnectProgress() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    Log.d(TAG, "hide progressDialog");
                    progressDialog.hide();
                    is_progress_dialog_showing = false;
                } else {
                    Log.d(TAG, "progressDialog is null");
                }
            }
        });
    }

    /**
     * new Handler binds to the calling thread's looper, here the main thread for receiver
     * callbacks and the timeout runnable. After the delay it skips if the forget notice is showing
     * or the dialog was never created.
     */
    private void showPackPassWordDialog(int error_id, long delay) {
        if (IsDialogDisplay) {
            Log.d(TAG, "dialog is already display");
            return;
        }
        Log.d(TAG, "dialog is not showing");

        new Handler().postDelayed(new Runnable() {
            public void run() {
                if(mForgetDialog!=null && mForgetDialog.isShowing()){
                    return;
                }
                if(mPassWordDialog==null){
                    return;
                }
                // Set before showing, so broadcasts arriving while the dialog is up are ignored.
                IsDialogDisplay = true;
                hidePackConnectProgress();
                mTextView.setText(error_id);
                mTextView.setTextColor(mActivity.getResources().getColor(android.R.color.holo_red_light));
                mPassWordDialog.show();
            }
        }, delay);
    }

    /**
     * Closes both dialogs, starts the TVU_ALERT action with the QR kind and finishes the capture
     * activity.
     */
    private void jumpToPackInfoActivity(String Kind) {
        hidePackConnectProgress();
        hidePackPassWordDialog();
        Intent intent = new Intent("android.intent.action.TVU_ALERT");
        intent.putExtra("PACK_WIFI_KIND", Kind);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    /**
     * removeNetwork returning false is recorded in is_other_application_configuration. With no
     * stored config the flag keeps its value; the configuration is saved either way.
     */
    private void removeExitConfig(String ssid) {

        WifiConfiguration config = isExsits(ssid);
        if (config != null) {
            is_other_application_configuration = !wifiManager.removeNetwork(config.networkId);
            Log.d(TAG, "removeNetwork:" + config.networkId + ", return value=" + !is_other_application_configuration);
        }
        wifiManager.saveConfiguration();
    }

}

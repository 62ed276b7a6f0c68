/*
 * Joins the Wi-Fi hotspot described by scanned QR content, then opens an alert activity pointed at
 * that hotspot's gateway page and finishes the capture activity. handleConnectResult reads the
 * SSID and password from the QR result, checks that location is on, and then either goes straight
 * to the gateway lookup when already joined or starts a scan thread. Before Android 10 (Q) it adds
 * and enables a WifiConfiguration, and the broadcast receiver follows connectivity and supplicant
 * changes to detect success or a failed join. On Q it only shows a toast; above Q it requests the
 * network with a WifiNetworkSpecifier, and the network callback binds the process to it. The UI
 * thread, the scan thread, the receiver and a single-thread executor all share plain and volatile
 * fields, so init must run before initDialogs and handleConnectResult, and release undoes both.
 */
package com.android.vcamera.internal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.RouteInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.tvuscan.TVUCaptureActivity;

import java.net.Inet6Address;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PackWifiConnector {

    private static final String TAG = "TVUPackWifiConn";

    /**
     * Eagerly created singleton that outlives any one activity, so init has to rebind the context,
     * activity and services every time it is reused.
     */
    private static PackWifiConnector instance = new PackWifiConnector();

    /**
     * Registered by init only while null; unregisterWifiReceiver clears it so that a later init
     * registers a fresh receiver.
     */
    private BroadcastReceiver receiver;
    /**
     * Target SSID of the current attempt; null means no attempt, and the receiver's connectivity
     * branch returns early on null. resetParams clears it.
     */
    private String packSsid;
    /**
     * Cast from the context in init and cleared by release; most UI helpers return early when it
     * is null.
     */
    private TVUCaptureActivity activity;
    private ConnectivityManager connectivityManager;
    /**
     * Holds the result of enableNetwork in enableConfiguredNetwork; while it is true, scan-result
     * broadcasts do not start another connection.
     */
    private boolean connectingPack = false;
    private WifiManager wifiManager;
    private Context context;
    private ProgressDialog progressDialog;
    private AlertDialog passwordDialog;
    /**
     * Last list fetched by hasPackHotspotInScan or connectFromScanResults; each call overwrites
     * it.
     */
    private List<ScanResult> scanResults;
    /**
     * Written by the receiver on the main thread and read by the scan thread, hence volatile; it
     * is set when scan results arrive and cleared before each new startScan.
     */
    private volatile boolean scanPending = false;
    private Handler handler;
    /**
     * Volatile for the same cross-thread reason; true ends the scan loop and lets supplicant
     * events be handled.
     */
    private volatile boolean packFound = false;
    /**
     * Set when the pack SSID reaches ASSOCIATED or FOUR_WAY_HANDSHAKE; a later DISCONNECTED counts
     * as a failed join only while this is set, and handling it clears the flag.
     */
    private boolean associating = false;
    /**
     * Comes from the QR fields, from the default in parsePackData, or from the password dialog;
     * savePackPassword stores whatever value it holds at that moment.
     */
    private String packPassword;
    /**
     * True stops the scan loop; onPause, resetParams and the progress timeout set it, and only
     * showConnectingProgress clears it.
     */
    private volatile boolean progressCanceled = false;
    /**
     * True after removeNetwork has refused to drop a saved profile, which makes a later failed
     * join show the forget-hotspot dialog instead of the password prompt.
     */
    private boolean networkRemoveFailed = false;
    /**
     * Delay before the forget-hotspot dialog or the password prompt is shown after a failed join:
     * 5 * 1000 = 5000 ms.
     */
    private long retryDelayMs = 5 * 1000L;
    private SharedPreferences prefs;
    /**
     * Limits the Q-only toast to one showing; no code in this class clears it, so with the
     * singleton it appears once per process.
     */
    private boolean toastShown = false;
    /**
     * Holds the action string passed to handleConnectResult, not a parsed id; it is forwarded as
     * the alert intent's kind extra and used to rerun handleConnectResult.
     */
    private String packId;
    /**
     * Raw QR result kept so the receiver can rerun handleConnectResult once Wi-Fi turns on and can
     * read the PID field when saving the password.
     */
    private String qrContent;
    private ProgressDialog enablingDialog;
    private AlertDialog hotspotNotFoundDialog;
    /**
     * Set after this class calls setWifiEnabled(true) and cleared when the ENABLED or UNKNOWN
     * state broadcast arrives.
     */
    public static boolean wifiEnabledByApp = false;
    /**
     * Remembered by getConnectedWifiConfiguration and re-enabled by enableSelectedNetwork.
     */
    private WifiConfiguration selectedConfig;
    private AlertDialog forgetHotspotDialog;
    /**
     * Scans the loop may issue after the first cached-result check; with 3, the fourth arrival of
     * results without the hotspot ends in the not-found dialog.
     */
    private int scanAttemptLimit = 3;
    /**
     * Single thread, so gateway lookups and network-available work run off the main thread and one
     * at a time, in order.
     */
    private ExecutorService executor;
    /**
     * Set once the connectivity broadcast confirms the join; no code in this class clears it.
     */
    public static boolean packConnected = false;

    /**
     * One callback instance is reused for every request; connectToPackHotspot unregisters it
     * first, ignoring errors, so that the same instance can be passed to requestNetwork again.
     */
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            Logger4.debug(TAG, "Network onAvailable : " + network);
            // The callback runs on a ConnectivityManager thread, so the work moves to the
            // executor; after release the executor is null and the callback does nothing.
            if (executor != null) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (connectivityManager != null) {
                            // Binds the whole process to this network so the gateway page that
                            // opens next travels over it, since a network requested without the
                            // internet capability is not the default.
                            connectivityManager.bindProcessToNetwork(network);
                            String gwStr= null;
                            try {
                                LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                                Logger4.debug(TAG, "Network onAvailable linkProperties = " + linkProperties);
                                if (linkProperties != null) {
                                    for (RouteInfo routeInfo : linkProperties.getRoutes()) {
                                        if (routeInfo.isDefaultRoute() && !(routeInfo.getGateway() instanceof Inet6Address)) {
                                            gwStr = "http://" + routeInfo.getGateway().getHostName() + "/index.html";
                                            Logger4.debug(TAG, "get network info address:  " + gwStr);
                                            break;
                                        }
                                    }
                                }
                            }catch (Exception e){
                                // On failure gwStr stays null, and showWifiAlert then falls back
                                // to its built-in default address.
                                Logger4.error(TAG, "get network info failed:  " + e.getMessage());
                            }
                            showWifiAlert(packId, gwStr);
                            // The password is keyed by the SSID here, while the receiver's
                            // connectivity path keys it by the QR PID field.
                            savePackPassword(packSsid);
                        }
                    }
                });
            }
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
            Logger4.debug(TAG, "Network onUnavailable");
        }

        @Override
        public void onUnavailable() {
            Logger4.debug(TAG, "Network onUnavailable");
        }
    };


    public static PackWifiConnector getInstance() {
        return instance;
    }

    /**
     * The context must be a TVUCaptureActivity or the cast throws; each call also creates a new
     * single-thread executor.
     */
    public void init(Context context) {
        this.context = context;
        this.activity = (TVUCaptureActivity) context;
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // All saved passwords live in this private preferences file, keyed by SSID or PID string.
        prefs = context.getApplicationContext().getSharedPreferences("PACK_WIFI_FOR_QR", Context.MODE_PRIVATE);
        executor = Executors.newSingleThreadExecutor();
        if (receiver == null) {
            receiver = new PackWifiStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            //注册广播接收器
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From O the receiver is registered as not exported, so other apps cannot send to
                // it while system Wi-Fi broadcasts still arrive.
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }
    }

    /**
     * Saved profiles store the SSID in quotes, so "Pack1" matches a stored value of "Pack1"
     * wrapped in quote marks; the first match is returned, or null when none matches.
     */
    private WifiConfiguration findConfiguredNetwork(String ssid) {
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration configuration : configurations) {
            if (configuration.SSID.equals("\"" + ssid + "\"")) {
                return configuration;
            }
        }
        return null;
    }

    /**
     * Only the GPS provider is checked, so network-only location counts as off and blocks
     * handleConnectResult.
     */
    private boolean isGpsEnabled() {
        LocationManager locationManager
                = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 获取网关地址
     */
    private void fetchGatewayUrl(final String packId) {
        // Uses the active network instead of a callback's network; it is reached when the device
        // is already on the pack Wi-Fi, whose default route then gives the gateway.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String gwStr = null;
                try {
                    Network network = connectivityManager.getActiveNetwork();
                    LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                    Logger4.debug(TAG, "Network onAvailable linkProperties = " + linkProperties);
                    if (linkProperties != null) {
                        for (RouteInfo routeInfo : linkProperties.getRoutes()) {
                            if (routeInfo.isDefaultRoute() && !(routeInfo.getGateway() instanceof Inet6Address)) {
                                gwStr = "http://" + routeInfo.getGateway().getHostName() + "/index.html";
                                Logger4.debug(TAG, "get network info address:  " + gwStr);
                                break;
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Logger4.error(TAG, "get network info failed:  " + e.getMessage());
                }
                // Runs even when the lookup failed, so a null URL leads to the default gateway
                // page.
                showWifiAlert(packId,gwStr);
            }
        });

    }

    /**
     * Hides both dialogs, opens the alert activity with the kind and gateway URL, then finishes
     * the capture activity; an empty or null URL is replaced by a fixed default page.
     */
    private void showWifiAlert(String packId, @Nullable String url){
        if(activity == null){
            return;
        }
        // The hide helpers post to the UI thread, which is why this can run on the executor
        // thread.
        hideProgressDialog();
        hidePasswordDialog();
        String gateway;
        if (TextUtils.isEmpty(url)) {
            gateway = "http://192.168.4.1/index.html";
        } else {
            gateway = url;
        }
        Intent intent = new Intent("android.intent.action.TVU_ALERT");
        intent.putExtra("PACK_WIFI_KIND", packId);
        intent.putExtra("PACK_WIFI_URL", gateway);
        // Restricting the intent to the app's own package keeps the custom action from resolving
        // to another app.
        intent.setPackage(activity.getPackageName());
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Drops any saved profile for the SSID so that the new password is not shadowed by an old one,
     * then saves the configuration list whether or not a profile was found.
     */
    private void removeSavedNetwork(String ssid) {
        WifiConfiguration configuration = findConfiguredNetwork(ssid);
        if (configuration != null) {
            // Written only when a profile exists; with no profile the flag keeps its previous
            // value.
            networkRemoveFailed = !wifiManager.removeNetwork(configuration.networkId);
            Logger4.debug(TAG, "removeNetwork:" + configuration.networkId + ", return value=" + !networkRemoveFailed);
        }
        wifiManager.saveConfiguration();
    }

    /**
     * Call after init, since both dialogs need the context and activity; each dialog is built
     * once, and resetParams then leaves no attempt active.
     */
    public void initDialogs() {
        if (progressDialog == null) {
            Logger4.debug(TAG, "create progressDialog for connect pack wifi");
            progressDialog = new ProgressDialog(context, AlertDialog.THEME_HOLO_DARK);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (passwordDialog == null) {
            Logger4.debug(TAG, "create mPassWordDialog");
            passwordDialog = createPasswordDialog();
            passwordDialog.setCanceledOnTouchOutside(false);
            // Also wires the password dialog's buttons, which exist only after the dialog has been
            // shown once.
            setupPasswordDialog();
        }
        resetParams();
    }

    private void savePackPassword(String ssid) {
        // apply writes in the background; the stored value is packPassword as it is at this call.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(ssid, packPassword);
        editor.apply();
        Logger4.debug(TAG, "savePackData, packId=" + ssid);
    }

    private TextView verifyTextView = null;
    private EditText passwordInput = null;
    private View dialogView = null;

    private void setupPasswordDialog() {
        // AlertDialog.getButton returns null until the dialog is shown, so it is shown briefly to
        // reach the buttons and dismissed at the end of this method.
        passwordDialog.show();
        // A listener set directly on the button replaces the dialog's own handler, so the dialog
        // stays open when input is rejected.
        passwordDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger4.debug(TAG, "password sign in");
                int len = passwordInput.getText().toString().length();
                // WPA2 passphrases need at least 8 characters; a 7-character entry shows the
                // length error and connects nothing.
                if (len < 8) {
                    hideProgressDialog();
                    Logger4.debug(TAG, "password length less than 8");
                    showPasswordErrorText(R.string.str_password_lenth);
                    return;
                }
                packPassword = passwordInput.getText().toString();
                Logger4.debug(TAG, "input pack_pwd");
                showConnectingProgress(R.string.str_prepareToConnectConfigT);
                // The old profile is removed after the progress is shown and before any new
                // profile is added.
                removeSavedNetwork(packSsid);
                // Before Q the scan thread starts again; on Q and later connectToPackHotspot
                // receives null, which those branches never read, since the newer one builds its
                // request from packSsid and packPassword.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    startConnectThread();
                } else {
                    connectToPackHotspot(null);
                }
            }
        });

        passwordDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling ends the attempt and restarts the camera preview straight away.
                resetParams();
                if (activity != null) {
                    activity.restartPreviewAfterDelay(0);
                }
                hidePasswordDialog();
            }
        });
        passwordDialog.setCancelable(false);
        passwordDialog.dismiss();
    }

    // scans until the pack hotspot shows up or the scan attempts run out
    private void startConnectThread() {
        // A new plain thread per call; it stops when the hotspot is found, the scans run out,
        // progress is cancelled, or Wi-Fi is off.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger4.debug(TAG, "thread start");
                if (wifiManager == null) {
                    return;
                }
                if (wifiManager.isWifiEnabled()) {
                    showConnectingProgress(R.string.str_prepareToConnectConfigT);
                    connectingPack = false;
                    // Setting scanPending here lets the first pass of the loop issue a scan
                    // without waiting for a broadcast.
                    scanPending = true;
                    // Results already cached are checked first, so a hotspot that is already
                    // visible connects with no new scan.
                    packFound = hasPackHotspotInScan();
                    if (packFound) {
                        connectFromScanResults();
                        return;
                    }
                    int scanCount = 0;
                    // packFound is usually set by the receiver when scan results arrive, and the
                    // receiver then starts the connection itself.
                    while (!packFound) {
                        if (progressCanceled) {
                            Logger4.debug(TAG, " progress_dialog_canceled. thread end");
                            return;
                        }
                        // Until the receiver sets scanPending again, this pass returns to the top
                        // and re-checks the flags without waiting.
                        if (!scanPending) {
                            continue;
                        }
                        scanPending = false;
                        int nextCount = scanCount + 1;
                        // With a limit of 3, scanCount goes 0, 1, 2, 3 over three startScan calls;
                        // the next pending result with scanCount at 3 reaches the not-found path.
                        if (scanCount < scanAttemptLimit) {
                            Logger4.debug(TAG, "wifi scan" + nextCount);
                            wifiManager.startScan();
                            scanCount = nextCount;
                            continue;
                        }
                        Logger4.debug(TAG, "can not find pack hotspot:" + packSsid);
                        showHotspotNotFoundDialog(packSsid);
                        // resetParams also sets progressCanceled and clears packSsid, ending the
                        // attempt.
                        resetParams();
                        Logger4.debug(TAG, "thread end");
                        return;
                    }
                    // Reached once packFound turns true, in which case the receiver has already
                    // called connectFromScanResults.
                    Logger4.debug(TAG, "thread end");
                    return;
                }
                // Wi-Fi is off here: above Q apps cannot turn it on, so the user is told to; on Q
                // a toast is shown; below Q it is switched on.
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt > Build.VERSION_CODES.Q) {
                    if (context != null) {
                        showToast(context.getString(R.string.str_tips_turn_on_wifi));
                    }
                } else if (sdkInt != Build.VERSION_CODES.Q) {
                    // The WIFI_STATE_ENABLED broadcast later reruns handleConnectResult from the
                    // saved qrContent and packId, which resetParams leaves in place.
                    wifiManager.setWifiEnabled(true);
                    if (activity != null) {
                        activity.restartPreviewAfterDelay(200);
                    }
                    resetParams();
                    wifiEnabledByApp = true;
                } else if (context != null) {
                    showToast(context.getString(R.string.str_config_pack));
                }
            }
        }).start();
    }

    /**
     * Clearing progressCanceled is what lets a new scan loop run; the dialog and its 15-second
     * timeout exist only before Q.
     */
    private void showConnectingProgress(final int resId) {
        progressCanceled = false;
        hidePasswordDialog();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.setMessage(context.getResources().getString(resId));
                        progressDialog.setMax(100);
                        progressDialog.setProgress(0);
                        progressDialog.show();
                        progressShowing = true;
                    }
                    // The handler is stored so that resetParams can cancel the pending timeout.
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // After 15 s with the progress still up, the dialog closes, the scan
                            // loop is stopped and the re-enter-password prompt opens with no
                            // delay.
                            if (!progressShowing) return;
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressShowing = false;
                                progressCanceled = true;
                            }
                            showPasswordDialogDelayed(R.string.str_reinput_password, 0);
                        }
                    }, 15 * 1000);
                }
            });
        }
    }

    private void showPasswordErrorText(final int resId){
        if(activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog stays open; only its status text turns red.
                verifyTextView.setText(resId);
                verifyTextView.setTextColor(context.getResources().getColor(android.R.color.holo_red_light));
            }
        });
    }

    /**
     * Waits on the UI thread's looper for the given delay, and does nothing when the password
     * prompt is already up.
     */
    private void showForgetHotspotDialog(final long delayMsecs) {
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(passwordDialogShowing){
                            return;
                        }
                        // The attempt is reset before the dialog appears; dismissing it restarts
                        // the preview and clears the field.
                        resetParams();
                        forgetHotspotDialog = createMessageDialog(context.getResources().getString(R.string.str_forget_hotspot));
                        forgetHotspotDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (activity != null) {
                                    activity.restartPreviewAfterDelay(0);
                                }
                                forgetHotspotDialog = null;
                            }
                        });
                        hideProgressDialog();
                        forgetHotspotDialog.show();
                    }
                }, delayMsecs);
            }
        });
    }

    /**
     * Builds a titled dialog with one confirm button and centered text that ignores outside
     * touches; callers add a dismiss listener for what happens next.
     */
    private AlertDialog createMessageDialog(final String message) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setTitle(context.getResources().getString(R.string.str_scan_hotspot));
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, context.getResources().getString(R.string.str_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        TextView textView = new TextView(context);
        textView.setTextSize(15f);
        textView.setPadding(20, 90, 20, 20);
        textView.setText(message);
        textView.setGravity(Gravity.CENTER);
        dialog.setView(textView);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void showHotspotNotFoundDialog(final String ssid) {
        Logger4.debug(TAG, "showPackHotSpotNotFoundDialog");
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (passwordDialog != null)
                        passwordDialog.dismiss();
                }
            });
            hideProgressDialog();
            // The flag stops repeat dialogs until resetParams clears it; it is set on the calling
            // thread before the dialog is posted.
            if (!hotspotNotFoundShown) {
                hotspotNotFoundShown = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A dialog is not shown on an activity that is already finishing.
                        if (activity.isFinishing()) {
                            return;
                        }

                        hotspotNotFoundDialog = createMessageDialog(String.format("%s%s%s", context.getResources().getString(R.string.str_hotspot),
                                ssid, context.getResources().getString(R.string.str_not_exsit)));
                        hotspotNotFoundDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (activity != null) {
                                    activity.restartPreviewAfterDelay(0);
                                }
                                hotspotNotFoundDialog = null;
                            }
                        });
                        hotspotNotFoundDialog.show();
                    }
                });
            }
        }
    }

    /**
     * new Handler() takes the calling thread's looper; the callers here are the receiver and the
     * progress timeout, both on the main thread, and resetParams does not cancel this post.
     */
    private void showPasswordDialogDelayed(final int resId, final long delayMsecs) {
        if (passwordDialogShowing) {
            Logger4.debug(TAG, "dialog is already display");
            return;
        }
        Logger4.debug(TAG, "dialog is not showing");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (forgetHotspotDialog != null && forgetHotspotDialog.isShowing()) {
                    // forget_hotspot_dialog is showing, so return.
                    return;
                }
                // Setting the flag before showing makes the receiver ignore connectivity and
                // supplicant events while the user types; hidePasswordDialog or cancelling clears
                // it.
                if (passwordDialog != null) {
                    passwordDialogShowing = true;
                    hideProgressDialog();
                    verifyTextView.setText(resId);
                    verifyTextView.setTextColor(context.getResources().getColor(android.R.color.holo_red_light));
                    passwordDialog.show();
                }
            }
        }, delayMsecs);
    }

    /**
     * Besides the toast, the preview is restarted and the attempt reset, so every toast ends the
     * current attempt.
     */
    private void showToast(final String message) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                if (activity != null) {
                    activity.restartPreviewAfterDelay(0);
                }
                resetParams();
            }
        });
    }

    private void unregisterWifiReceiver() {
        // Errors such as the receiver already being unregistered are swallowed, and the field is
        // then left as it was.
        try {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void parsePackData(String data) {
        // An empty string for data is kept, as is a null value, but the substring default below
        // guards only against null.
        packSsid = TVUParseQRCode.setTvuPack(data);
        // The default password is the last 8 characters of data, for example characters 12 to 19
        // of a 20-character string. Shorter data is used whole, and missing data gives "". A password
        // saved under data replaces this default.
        String tmpStr = data == null ? "" : data.substring(Math.max(0, data.length() - 8));
        packPassword = prefs.getString(data, tmpStr);
        Logger4.debug(TAG, "pack_ssid=" + packSsid);
    }

    /**
     * Closes the dialogs and stops the scan loop, while qrContent and packId stay set for a later
     * retry.
     */
    public void onPause() {
        Logger4.debug(TAG, "onPause");
        dismissAllDialogs();
        progressCanceled = true;
    }

    /**
     * passwordDialog.dismiss does not fire the cancel listener, so passwordDialogShowing is left
     * unchanged here.
     */
    private void dismissAllDialogs() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressShowing = false;
        }
        if (this.passwordDialog != null && this.passwordDialog.isShowing()) {
            this.passwordDialog.dismiss();
        }
        if (hotspotNotFoundDialog != null) {
            hotspotNotFoundDialog.dismiss();
        }
        if (enablingDialog != null && enablingDialog.isShowing()) {
            enablingDialog.dismiss();
        }
    }

    private void connectToPackHotspot(ScanResult scanResult) {
        // Three paths: on Q a single toast, below Q a saved profile built from the scan result,
        // and above Q a network request.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            if (context != null && !toastShown) {
                showToast(context.getString(R.string.str_config_pack));
                toastShown = true;
            }
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            try {
                Logger4.debug(TAG, "start connect wifi");
                final String newSSID = scanResult.SSID;
                String newPass = packPassword;
                WifiConfiguration wfc = new WifiConfiguration();
                // Profile SSIDs must be quoted, matching what findConfiguredNetwork and
                // enableConfiguredNetwork compare against.
                wfc.SSID = "\"" + newSSID + "\"";
                wfc.status = WifiConfiguration.Status.ENABLED;
                // A high priority makes this profile preferred over other saved networks.
                wfc.priority = 100000;
                // WEP is checked before WPA, and neither word means open; a capabilities string
                // such as [WPA2-PSK-CCMP][ESS] contains WPA and takes the PSK branch.
                if (scanResult.capabilities.toUpperCase().contains("WEP")) { // WEP Network
                    Logger4.debug(TAG, "Configuring WEP");
                    wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                    wfc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                    wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                    wfc.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                    wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                    wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                    wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                    wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                    // For example 1A2B3C4D5E passes the pattern, while a key with any non-hex
                    // letter such as g fails it.
                    if (newPass.matches("^[0-9a-fA-F]+$")) {
                        // hex keys are used as they are, other keys are quoted
                        wfc.wepKeys[0] = newPass;
                    } else {
                        wfc.wepKeys[0] = "\"".concat(newPass).concat("\"");
                    }
                    wfc.wepTxKeyIndex = 0;
                } else if (scanResult.capabilities.toUpperCase().contains("WPA")) { // WPA Network
                    Logger4.debug(TAG, "Configuring WPA" + "  " + scanResult.capabilities.toUpperCase() + "->" + newSSID);
                    wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                    wfc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                    wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                    wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                    wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                    wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                    wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                    wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                    wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                    // A quoted preSharedKey is read as an ASCII passphrase rather than a raw hex
                    // key.
                    wfc.preSharedKey = "\"".concat(newPass).concat("\"");
                } else {
                    Logger4.debug(TAG, "Configuring OPEN network");
                    wfc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                    wfc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                    wfc.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                    wfc.allowedAuthAlgorithms.clear();
                    wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                    wfc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                    wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                    wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                    wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                    wfc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
                }

                // addNetwork returns -1 on failure, which is only logged; enabling still looks the
                // profile up by packSsid.
                int res = wifiManager.addNetwork(wfc);
                Logger4.debug(TAG, "Add result " + res);
                enableConfiguredNetwork(packSsid);
            } catch (Exception e) {
                Logger4.error(TAG, e.toString());
                e.printStackTrace();
            }
        } else {
            try {
                Logger4.debug(TAG, "start androidQ-connectWiFi -> " + packSsid);
                ThreadUtils.reset();
                WifiNetworkSpecifier specifier = new WifiNetworkSpecifier.Builder()
                        .setSsid(packSsid)
                        .setWpa2Passphrase(packPassword)
                        .build();

                // Removing the internet capability lets a hotspot with no internet access satisfy
                // the request; success arrives in onAvailable, and failure in onUnavailable, which
                // only logs.
                NetworkRequest networkRequest =
                        new NetworkRequest.Builder()
                                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                .setNetworkSpecifier(specifier)
                                .build();

                if (connectivityManager != null) {
                    try {
                        connectivityManager.unregisterNetworkCallback(networkCallback);
                    } catch (Exception ignored) {
                    }
                    connectivityManager.requestNetwork(networkRequest, networkCallback);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Enables the target with disableOthers set and disables every other saved profile;
     * connectingPack takes the result of enableNetwork for the last matching profile.
     */
    private void enableConfiguredNetwork(final String targetSSID) {
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        // disconnect from the current network first
        wifiManager.disconnect();
        for (WifiConfiguration wfc : configurations) {
            if (wfc.SSID != null && wfc.SSID.equals("\"" + targetSSID + "\"")) {
                Logger4.debug(TAG, "WifiConfiguration SSID: " + wfc.SSID + ", PWD:" + wfc.wepKeys + ", networkId:" + wfc.networkId);
                connectingPack = wifiManager.enableNetwork(wfc.networkId, true);
            } else {
                Logger4.debug(TAG, "disableNetwork:" + wfc.SSID);
                wifiManager.disableNetwork(wfc.networkId);
            }
        }
    }

    private boolean isConnectedToPackHotspot(final String targetSSID) {
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // A network id of -1 means no access point is associated.
            if (wifiInfo.getNetworkId() == -1) {
                Logger4.debug(TAG, "Not connected to an access point");
                return false;
            }
            Logger4.debug(TAG, "Connected to an access point");
            // getSSID returns the name in quotes, so stripping the first and last characters turns
            // "Pack1" in quotes into Pack1; a null target never matches.
            String connectedSSID = wifiInfo.getSSID().substring(1, wifiInfo.getSSID().length() - 1);
            if (connectedSSID.equals(targetSSID)) {
                Logger4.debug(TAG, "connected to pack wifi hotspot");
                // Matching the SSID is not enough; the legacy Wi-Fi NetworkInfo must also report
                // connected.
                if (isWifiConnected()) {
                    Logger4.debug(TAG, "pack wifi isConnected");
                    return true;
                }
                Logger4.debug(TAG, "pack wifi is not connected");
            } else {
                Logger4.debug(TAG, "connected to other hotspot");
            }
        }
        return false;
    }

    /**
     * Uses the first scan result whose SSID equals packSsid, removes any saved profile for it and
     * connects; nothing happens when packSsid is null.
     */
    private void connectFromScanResults() {
        scanResults = wifiManager.getScanResults();
        for (int i = 0; i < scanResults.size(); i++) {
            Logger4.debug(TAG, scanResults.get(i).toString());
            if (packSsid != null && scanResults.get(i).SSID.equals(packSsid)) {
                removeSavedNetwork(scanResults.get(i).SSID);
                Logger4.debug(TAG, "removeExitConfig, connect wifi");
                connectToPackHotspot(scanResults.get(i));
                break;
            }
        }
    }

    /**
     * Clears per-attempt state but keeps qrContent, packId, packPassword and toastShown, which the
     * ENABLED broadcast relies on to retry.
     */
    private void resetParams() {
        Logger4.debug(TAG, "initParams");
        packSsid = null;
        connectingPack = false;
        associating = false;
        // While this shared flag is false the receiver ignores scan-result and supplicant events.
        TVUParseQRCode.connected = false;
        packFound = false;
        hotspotNotFoundShown = false;
        // Setting progressCanceled ends any running scan loop on its next pass.
        progressCanceled = true;
        progressShowing = false;
        networkRemoveFailed = false;
        if (handler != null) {
            // Removing all callbacks cancels the pending 15-second progress timeout.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Entry point for a scanned code: location check, then parsing by action, then the
     * already-connected shortcut, then the block on a fixed-prefix SSID, then the scan thread.
     */
    void handleConnectResult(String result, String action) {
        Logger4.debug(TAG, "processPackWifiConnect, result = " + result);
        // Without location on, the attempt stops with a dialog whose dismissal restarts the
        // preview and resets state.
        if (!isGpsEnabled()) {
            Logger4.error(TAG, "processPackWifiConnect: gps is closed !");
            AlertDialog gpsDialog = createMessageDialog(context.getResources().getString(R.string.str_need_location_service));
            gpsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (activity != null) {
                        activity.restartPreviewAfterDelay(0);
                    }
                    resetParams();
                }
            });
            packSsid = null;
            gpsDialog.show();
            return;
        }
        qrContent = result;
        // For action "20", a result such as X;S:Pack1;P:abcd1234 gives SSID Pack1 and password
        // abcd1234; replace drops every occurrence of the marker, and fewer than three fields
        // leaves earlier values in place.
        if ("20".equals(action)) {
            String[] codeArr = result.split(";");
            if (codeArr.length >= 3) {
                packSsid = codeArr[1].replace("S:", "");
                packPassword = codeArr[2].replace("P:", "");
            }
            Logger4.error(TAG, packSsid);
        }else if("10".equals(action)){
            // For action "10" the PID JSON field gives the SSID and the default password; any
            // other action parses nothing.
            parsePackData(TVUParseQRCode.getJsonField(result, "PID"));
        }
        packId = action;

        // If the device is already on the hotspot, the gateway lookup runs at once and no scan is
        // made.
        if (isConnectedToPackHotspot(packSsid)) {
            Logger4.debug(TAG, "pack wifi has connected, direct to load webview");
            fetchGatewayUrl(packId);
            return;
        }

        Logger4.debug(TAG, "start to connect pack wifi");

        // When the current SSID starts with a fixed prefix, a dialog is shown instead and the
        // attempt ends when it is dismissed.
        if (isConnectedToOsmo()) {
            final AlertDialog osmoDialog = createMessageDialog(context.getResources().getString(R.string.str_has_connected_osmo));
            osmoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (activity != null) {
                        activity.restartPreviewAfterDelay(0);
                    }
                    resetParams();
                }
            });
            packSsid = null;
            osmoDialog.show();
            return;
        }
        startConnectThread();
    }

    /**
     * Guards against repeat not-found dialogs until resetParams clears it.
     */
    private boolean hotspotNotFoundShown = false;
    /**
     * Set when the delayed password prompt is shown, and cleared by hidePasswordDialog or by
     * cancelling; while set, the receiver and the forget-hotspot dialog stand down.
     */
    private boolean passwordDialogShowing = false;

    /**
     * The buttons get null listeners here, and setupPasswordDialog installs the real ones; the
     * input and status views are kept in fields for later use.
     */
    private AlertDialog createPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dialogView = activity.getLayoutInflater().inflate(R.layout.tvu_scan_dialog_wifi_password, null);
        passwordInput = (EditText) dialogView.findViewById(R.id.packwifi_pwd);
        verifyTextView = (TextView) dialogView.findViewById(R.id.verify_txt);
        builder.setView(dialogView).setPositiveButton(R.string.str_link, null).setNegativeButton(R.string.str_cancel, null)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        passwordDialogShowing = false;
                    }
                });
        return builder.create();
    }

    /**
     * Same quote stripping as isConnectedToPackHotspot; true only when Wi-Fi is on, an access
     * point is associated and its SSID starts with the fixed prefix.
     */
    private boolean isConnectedToOsmo() {
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo.getNetworkId() == -1) {
                Logger4.debug(TAG, "Not connected to an access point");
                return false;
            }
            if (wifiInfo.getSSID().substring(1, wifiInfo.getSSID().length() - 1).startsWith("OSMO")) {
                Logger4.debug(TAG, "connected to OSMO");
                return true;
            }
        }
        return false;
    }

    private boolean isWifiConnected() {
        if (connectivityManager == null) {
            return false;
        }
        // Uses the legacy per-type NetworkInfo; after release the manager is null and the result
        // is false.
        return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
    }

    /**
     * Set when the progress dialog is shown and cleared wherever it is dismissed; the timeout acts
     * only while this is true.
     */
    private boolean progressShowing = false;

    private class PackWifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            // Runs on the main thread; broadcasts are ignored with no activity or while it is not
            // resumed, so an attempt started earlier pauses until then.
            if (activity == null || !activity.isResumed) {
                return;
            }
            switch (action) {
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                    switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1)) {
                        case WifiManager.WIFI_STATE_DISABLING:
                            Logger4.debug(TAG, "wifi disabling");
                            break;

                        case WifiManager.WIFI_STATE_DISABLED:
                            Logger4.debug(TAG, "wifi disabled");
                            break;
                        // Each enabling broadcast builds a new non-cancelable progress dialog,
                        // which the ENABLED or UNKNOWN branch dismisses.
                        case WifiManager.WIFI_STATE_ENABLING:
                            Logger4.debug(TAG, "wifi enabling");
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        enablingDialog = new ProgressDialog(PackWifiConnector.this.context, AlertDialog.THEME_HOLO_DARK);
                                        enablingDialog.setMessage(PackWifiConnector.this.context.getResources().getString(R.string.str_enabling_wifi));
                                        enablingDialog.setMax(100);
                                        enablingDialog.setProgress(0);
                                        enablingDialog.setCancelable(false);
                                        enablingDialog.show();
                                    }
                                });
                            }
                            break;
                        case WifiManager.WIFI_STATE_ENABLED:
                            Logger4.debug(TAG, "wifi enabled");
                            wifiEnabledByApp = false;
                            if (enablingDialog != null && enablingDialog.isShowing()) {
                                enablingDialog.dismiss();
                                enablingDialog = null;
                            }
                            // This is how an attempt continues after this class switched Wi-Fi on:
                            // the saved QR data is run through handleConnectResult again with the
                            // shared flag set.
                            if (qrContent != null && packId != null) {
                                TVUParseQRCode.connected = true;
                                handleConnectResult(qrContent, packId);
                            } else {
                                TVUParseQRCode.connected = false;
                            }

                            break;
                        case WifiManager.WIFI_STATE_UNKNOWN:
                            Logger4.error(TAG, "unknown wifi state");
                            wifiEnabledByApp = false;
                            TVUParseQRCode.connected = false;
                            if (enablingDialog != null && enablingDialog.isShowing()) {
                                enablingDialog.dismiss();
                                enablingDialog = null;
                            }
                            break;
                    }
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (info != null) {
                        Logger4.debug(TAG, " info = " + info.getType() + intent.getAction() + info.toString());
                        // Ignored when no target is set or the password prompt is up, and in that
                        // case nothing falls through.
                        if (packSsid == null || passwordDialogShowing) {
                            return;
                        }
                        // A confirmed join saves the password under the PID field of qrContent,
                        // opens the gateway page and skips the scan handling below.
                        if (TVUParseQRCode.connected && info.isConnected()) {
                            if (isConnectedToPackHotspot(packSsid)) {
                                Logger4.debug(TAG, "have connected to PACK");
                                savePackPassword(TVUParseQRCode.getJsonField(qrContent, "PID"));
                                fetchGatewayUrl(packId);
                                packConnected =true;
                                return;
                            }
                        }
                    }
                    // falls through to the scan results handling
                case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                    // Arriving results wake the scan loop; a connection starts only when none is
                    // in progress and the hotspot is in the results.
                    Logger4.debug(TAG, "SCAN_RESULTS_AVAILABLE_ACTION " + " isCalled=" + TVUParseQRCode.connected);
                    if (TVUParseQRCode.connected) {
                        scanPending = true;
                        packFound = hasPackHotspotInScan();
                        Logger4.debug(TAG, "is_connecting_pack=" + connectingPack + " isPackFound=" + packFound);
                        if(!connectingPack && packFound){
                            connectFromScanResults();
                        }
                    }
                    break;
                case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION:

                    Logger4.debug(TAG, "receive Supplicant_state_changed_action, isCalled=" + TVUParseQRCode.connected);
                    // Only handled during an attempt, with no prompt open and after the hotspot
                    // has been found in a scan.
                    if (!TVUParseQRCode.connected) {
                        Logger4.debug(TAG, "have not parse Qrcode");
                        return;
                    }
                    if (passwordDialogShowing) {
                        Logger4.debug(TAG, "password dialog is displaying");
                        return;
                    }
                    if (!packFound) {
                        Logger4.debug(TAG, "target pack not found");
                        return;
                    }
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    // Quote stripping as elsewhere; the state comes from the broadcast, not from
                    // the connection info.
                    String connectedSSID = wifiInfo.getSSID().substring(1, wifiInfo.getSSID().length() - 1);
                    SupplicantState supplicantState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                    Logger4.debug(TAG, "connect to wifi:" + connectedSSID + " hotspot" + "  mState " + supplicantState);

                    if (connectedSSID.equals(packSsid)) {
                        switch (supplicantState) {
                            case AUTHENTICATING:
                                Logger4.debug(TAG, "authenticating");
                                break;
                            case ASSOCIATED:
                                Logger4.debug(TAG, "ASSOCIATED");
                                associating = true;
                                break;
                            case FOUR_WAY_HANDSHAKE:
                                Logger4.debug(TAG, "FOUR_WAY_HANDSHAKE");
                                associating = true;
                                break;
                            case COMPLETED:
                                Logger4.debug(TAG, "completed");
                                break;
                            // A disconnect counts only after association; with the removal failure
                            // flag set the forget-hotspot dialog follows, otherwise the password
                            // prompt appears after retryDelayMs.
                            case DISCONNECTED:
                                if (!associating) {
                                    break;
                                }
                                associating = false;
                                if (networkRemoveFailed) {
                                    Logger4.debug(TAG, "The hotspot has been configured by other application");
                                    showForgetHotspotDialog(retryDelayMs);
                                } else {
                                    // Either branch shows the wrong-password prompt, and the
                                    // supplicant error only changes the log line; 123 is the value
                                    // used when the extra is absent.
                                    int error = intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 123);
                                    if (error == WifiManager.ERROR_AUTHENTICATING) { // password error
                                        Logger4.error(TAG, "error authenticating");
                                        showPasswordDialogDelayed(R.string.str_password_wrong, retryDelayMs);
                                    } else {
                                        Logger4.debug(TAG, "disconnect, resume to connect pack");
                                        showPasswordDialogDelayed(R.string.str_password_wrong, retryDelayMs);
                                    }
                                }
                                break;
                            case SCANNING:
                                Logger4.debug(TAG, "scanning");
                                break;
                            case UNINITIALIZED:
                                Logger4.debug(TAG, "UNINITIALIZED");
                                break;
                            default:
                                Logger4.debug(TAG, "other state=" + supplicantState);
                                break;
                        }
                    } else if (supplicantState == SupplicantState.COMPLETED) {
                        Logger4.debug(TAG, "connect other ssid");
                        removeSavedNetwork(connectedSSID);
                        enableConfiguredNetwork(packSsid);
                        showPasswordDialogDelayed(R.string.str_reinput_password, retryDelayMs);
                    }
                    break;
            }
        }
    }

    /**
     * Objects.equals means a null packSsid matches only entries whose SSID is null; the fetched
     * list also replaces scanResults.
     */
    private boolean hasPackHotspotInScan() {
        scanResults = wifiManager.getScanResults();
        for (ScanResult result : scanResults) {
            if (Objects.equals(result.SSID, packSsid)) {
                Logger4.debug(TAG, "has pack wifi hotspot:" + packSsid);
                return true;
            }
        }
        Logger4.debug(TAG, "has no pack wifi hotspot:" + packSsid);
        return false;
    }

    /**
     * Posts to the UI thread and returns before the dialog is actually dismissed.
     */
    private void hideProgressDialog() {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    Logger4.debug(TAG, "hide progressDialog");
                    progressDialog.dismiss();
                    progressShowing = false;
                } else {
                    Logger4.debug(TAG, "progressDialog is null");
                }
            }
        });
    }

    /**
     * Clears passwordDialogShowing on the UI thread together with the dismiss.
     */
    private void hidePasswordDialog() {
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (passwordDialog != null) {
                    Logger4.debug(TAG, "hide password dialog");
                    passwordDialogShowing =false;
                    passwordDialog.dismiss();
                }else {
                    Logger4.debug(TAG, "dialog is null");
                }
            }
        });
    }

    /**
     * Undoes init: unregisters the receiver, cancels both dialogs, drops the network callback,
     * shuts the executor down and clears the saved QR data; init is needed before reuse.
     */
    public void release() {
        unregisterWifiReceiver();
        Logger4.debug(TAG, "deInitResource");
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        if (passwordDialog != null) {
            // cancel also fires the cancel listener, which clears passwordDialogShowing.
            passwordDialog.cancel();
            passwordDialog = null;
        }
        if (connectivityManager != null) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }catch (Exception e){
                Logger4.error(TAG, "Unregister NetworkCallback, error = " + e.getMessage());
            }finally {
                // Nulled even when unregistering throws, so isWifiConnected returns false after
                // release.
                connectivityManager = null;
            }
        }
        if (executor != null) {
            // shutdown lets queued lookups finish but accepts no new work; the field is then
            // cleared, so onAvailable does nothing.
            executor.shutdown();
            executor = null;
        }
        activity = null;
        qrContent =null;
        packId = null;
        resetParams();
    }

    /**
     * Re-enables the profile remembered by getConnectedWifiConfiguration and disables the others;
     * it does nothing when none is remembered.
     */
    public void enableSelectedNetwork() {
        if (selectedConfig != null) {
            wifiManager.enableNetwork(selectedConfig.networkId, true);
            Logger4.debug(TAG, "enableNetwork:" + selectedConfig.networkId);
        }
    }

    /**
     * getSSID is quoted like the stored profile SSIDs, so they compare directly; the match is
     * remembered and returned, and null comes back when not connected or no match exists.
     */
    public WifiConfiguration getConnectedWifiConfiguration() {
        if (isWifiConnected()) {
            Logger4.debug(TAG, "wifi is connected");
            String networkSSID = wifiManager.getConnectionInfo().getSSID();
            Logger4.debug(TAG, "networkSSID=" + networkSSID);
            List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
            for (WifiConfiguration wfc : configurations) {
                if (wfc.SSID == null) {
                    continue;
                }
                if (wfc.SSID.equals(networkSSID)) {
                    selectedConfig = wfc;
                    Logger4.debug(TAG, "select ssid:" + selectedConfig.SSID);
                    return selectedConfig;
                }
            }
        }
        return null;
    }
}

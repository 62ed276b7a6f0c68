/*
 * Keeps a cellular data network requested alongside Wi-Fi while multi-link is enabled, polling
 * connectivity on a private background HandlerThread. startMobileConnection sets running, starts
 * the thread and posts checkConnectionTask. That task reads the active network and whether any
 * connected cellular network with internet exists, then re-posts itself. A change in either value
 * schedules a cellular request and a slot-file refresh, each one second later. The request's
 * callback binds an available cellular network through PrimaryCardMonitor and clears the binding
 * on loss. stopMobileConnection clears running so queued tasks stop re-posting, then quits the
 * thread and unregisters the callback.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.gardario.android.anywhere.simcard.PrimaryCardMonitor;
import com.gardario.android.engine.TVUEngine;

import java.util.concurrent.atomic.AtomicBoolean;

public class MobileConnManager {
    private static final String TAG = "ExampleConnManager";
    /**
     * The value is in milliseconds. It sets the poll period and the delay before a cellular
     * request or slot refresh runs. A failed poll waits five times this value.
     */
    private static final int CHECK_INTERVAL = 1000;
    private ConnectivityManager connectivityManager = null;
    private Context context = null;
    private HandlerThread connThread = null;
    private Handler connHandler = null;
    /**
     * Every re-post is gated on this flag. It is atomic because start and stop run on caller
     * threads while the tasks read it on connThread.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Set after requestNetwork so one outstanding request is not duplicated. It is reset on loss
     * or stop so the next change can request again. It is volatile because callback threads write
     * it.
     */
    private volatile boolean cellularRequested = false;
    /**
     * The last observed cellular and Wi-Fi states, written only by updateNetworkStatus on
     * connThread. statusChanged hands a change to checkConnectionTask, which clears it after
     * scheduling the request.
     */
    private boolean cellularConnected = false;
    private boolean wifiConnected = false;
    private boolean statusChanged = false;
    /**
     * The field is static but assigned in each constructor, so the most recently built instance
     * decides it for every instance. Start and stop both consult it.
     */
    public static boolean multiLinkEnabled = false;
    private NetworkRequest.Builder requestBuilder;
    /**
     * Built once in the constructor as internet capability over cellular transport, and reused by
     * every requestNetwork call.
     */
    private NetworkRequest cellularRequest;
    /**
     * Created lazily and kept, so that removeCallbacks can find an earlier post of the same
     * Runnable instance.
     */
    private Runnable cellularRequestTask;

    /**
     * The single callback object passed to requestNetwork and to unregisterNetworkCallback. Only
     * networks with cellular transport are bound when they become available.
     */
    private ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);

            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
            Logger3.debug(TAG, "onAvailable:" + networkCapabilities);

            if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                Logger3.debug(TAG, "cellular network available, native layer will bind sockets via getNetworkHandle()");
                PrimaryCardMonitor.bindNetwork(context, network);
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            Logger3.debug(TAG, "onLost: " + network.toString());
            // Unregistering here ends the request, and resetting cellularRequested lets the next
            // status change issue a new one.
            connectivityManager.unregisterNetworkCallback(this);
            cellularRequested = false;
            PrimaryCardMonitor.clearBinding();
        }
    };

    /**
     * Single periodic task: check network -> if status changed, request cellular.
     * Re-registers itself via Handler.postDelayed().
     */
    private final Runnable checkConnectionTask = new Runnable() {
        @Override
        public void run() {
            // Tasks already queued can still run after stop. Returning here ends the self-posting
            // chain.
            if (!running.get()) {
                Logger3.debug(TAG, "checkConnectionRunnable skip: stopped");
                return;
            }

            long nextInterval = CHECK_INTERVAL; // default normal interval
            try {
                updateNetworkStatus();

                // A request is scheduled only on a change. Clearing the flag afterwards is what
                // lets the next change trigger again.
                if (statusChanged) {
                    scheduleCellularRequest();
                    statusChanged = false;
                }
            } catch (ThreadDeath t) {
                running.set(false);
                throw t;
            } catch (Exception e) {
                Logger3.error(TAG, "checkConnectionRunnable: " + e.getMessage());
                // After an exception the next poll waits 5000 ms instead of 1000 ms.
                nextInterval = 5 * CHECK_INTERVAL; // back off on error
            }

            // Re-register using a local handler reference, since connHandler may be
            // set to null by stopMobileConnection() concurrently.
            Handler handler = connHandler;
            if (running.get() && handler != null) {
                handler.postDelayed(this, nextInterval);
            }
        }
    };

    /**
     * Kept as one fixed instance so updateNetworkStatus can remove a pending post before
     * re-posting. Rapid changes therefore collapse into one refresh, one second after the last
     * change.
     */
    private final Runnable refreshSlotTask = () -> {
        Logger3.debug(TAG, "request refresh slot file");
        TVUEngine.getInstance().requestRefreshSlotFile();
    };

    /**
     * System services come from the given context, while the application context is stored for
     * later binding calls. Multi-link needs both the MULTI_LINK preference (default true) and the
     * telephony feature.
     */
    public MobileConnManager(Context context){
        connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.context = context.getApplicationContext();

        SharedPreferences tvuSharedPref = context.getSharedPreferences("CONFIGURATION", Context.MODE_PRIVATE);
        this.multiLinkEnabled = tvuSharedPref.getBoolean("MULTI_LINK", true)
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        Logger3.error(TAG, "multi link enable = " + this.multiLinkEnabled);

        this.requestBuilder = new NetworkRequest.Builder();
        this.requestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        this.requestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);

        this.cellularRequest = this.requestBuilder.build();
    }

    /**
     * Cellular counts only when the active network is connected and some network is cellular, has
     * internet and is connected. Wi-Fi counts only when the active network is of Wi-Fi type.
     * Example: with Wi-Fi active and mobile data up, both are true. With no active connection,
     * both are false.
     */
    private void updateNetworkStatus() {
        boolean cellular = false;
        boolean wifi = false;
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            cellular = this.hasCellularNetwork();
            wifi = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
        }

        // The binding is cleared on every poll that sees no cellular network, not only when the
        // state changes.
        if (!cellular) {
            PrimaryCardMonitor.clearBinding();
        }

        if (cellularConnected != cellular || wifiConnected != wifi) {
            statusChanged = true;
            cellularConnected = cellular;
            wifiConnected = wifi;
            // A local copy is read because stop can set connHandler to null on another thread.
            Handler handler = connHandler;
            if (handler != null) {
                handler.removeCallbacks(refreshSlotTask);
                handler.postDelayed(refreshSlotTask, CHECK_INTERVAL);
            }
        }

        Logger3.debug(TAG, "mobile connected?" + cellular + ", wifi connected?" + wifi + ", status changed?" + statusChanged);
    }

    /**
     * All posts are removed and both fields are nulled before quitting, so concurrent readers see
     * null rather than a dying handler. quitSafely still lets messages that are already due
     * finish.
     */
    private void cleanupConnThread() {
        Handler h = connHandler;
        if (h != null) {
            h.removeCallbacksAndMessages(null);
        }

        HandlerThread t = connThread;
        connHandler = null;
        connThread = null;

        if (t != null) {
            Logger3.debug(TAG, "cleanupConnHandlerThread: quitSafely, alive=" + t.isAlive());
            t.quitSafely();
        }
    }

    /**
     * unregisterNetworkCallback throws when the callback is not registered, for example when
     * onLost already unregistered it or no request was made. That exception is caught and logged.
     */
    private void disableMobileConnection() {
        if (this.multiLinkEnabled){
            try{
                this.connectivityManager.unregisterNetworkCallback(networkCallback);
                this.cellularRequested = false;
            } catch (Exception e){
                Logger3.error(TAG, "disableMobileConnection: error msg = " + e.getMessage());
            }
        }

    }

    /**
     * Returns false with no connectivity manager or no connected or connecting active network.
     * When the default network is already mobile, that network is bound directly instead of
     * requesting another. Otherwise a request is made at most once until cellularRequested is
     * reset. The task lambda ignores the boolean.
     */
    private boolean requestCellularNetwork(){
        if (this.connectivityManager == null){
            Logger3.error(TAG, "ConnectivityManager is null, can not try to force a mobile connection");
            return false;
        }
        else{
            NetworkInfo activeNetworkInfo = this.connectivityManager.getActiveNetworkInfo();

            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()){
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
                    // Current active default is cellular, no need to request extra cellular
                    Logger3.debug(TAG, "Current default is MOBILE, no need to request extra cellular");
                    PrimaryCardMonitor.bindNetwork(context, connectivityManager.getActiveNetwork());
                    return true;
                }
                else{
                    if (!this.cellularRequested) {
                        Logger3.info(TAG, "requestNetwork CELLULAR");
                        this.connectivityManager.requestNetwork(this.cellularRequest, networkCallback);
                        this.cellularRequested = true;
                    }
                }

                return true;
            }
            else{
                Logger3.error(TAG, "no network connect to internet");
                return false;
            }
        }

    }

    /**
     * Scans every network rather than only the default, so a cellular link behind an active Wi-Fi
     * default is still found.
     */
    private boolean hasCellularNetwork() {
        if (connectivityManager == null) {
            return false;
        }

        Network[] allNetworks = connectivityManager.getAllNetworks();
        if (allNetworks == null) {
            return false;
        }

        for (Network network : allNetworks) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (capabilities == null) {
                continue;
            }

            boolean isCellular = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            boolean hasInternet = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            if (isCellular && hasInternet) {
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                if (networkInfo != null && networkInfo.isConnected()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Drops every queued post on the handler: the poll, the slot refresh and the cellular request.
     */
    private void removePendingCallbacks() {
        Handler handler = connHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        Logger3.debug(TAG, "removePendingCallbacks: done");
    }

    /**
     * Removing before posting means several calls within one second collapse into a single
     * request, one second after the last call. When stopped, or when the handler is null, nothing
     * is posted.
     */
    public void scheduleCellularRequest() {
        Handler handler = connHandler;
        if (running.get() && handler != null) {
            Runnable task = getCellularRequestTask();
            handler.removeCallbacks(task);
            handler.postDelayed(task, CHECK_INTERVAL);
        } else {
            Logger3.debug(TAG, "cellularNetworkRequest: skip, stopped or handler null");
        }
    }

    /**
     * The same Runnable is returned on every call, so removeCallbacks in scheduleCellularRequest
     * matches earlier posts. The lazy creation is not synchronized.
     */
    public Runnable getCellularRequestTask() {
        Runnable task = cellularRequestTask;
        if (task == null) {
            task = () -> requestCellularNetwork();
            cellularRequestTask = task;
        }
        return task;
    }

    /**
     * Synchronized with stop. It does nothing when multi-link is disabled or already running. A
     * thread left by an earlier run is quit before a new one starts.
     */
    public synchronized void startMobileConnection(){
        if (!this.multiLinkEnabled || running.get()){
            // Disabled or already running
            return;
        }

        // Ensure any leftover thread from a previous lifecycle is stopped
        if (connThread != null) {
            Logger3.debug(TAG, "startMobileConnection: cleanup old connThread, alive=" + connThread.isAlive());
            connThread.quitSafely();
            connThread = null;
            connHandler = null;
        }

        // Setup boolean before thread starts — checkConnectionTask reads it immediately
        running.set(true);

        connThread = new HandlerThread("Thread-connManager", Process.THREAD_PRIORITY_BACKGROUND);
        connThread.start();

        connHandler = new Handler(connThread.getLooper());

        connHandler.post(checkConnectionTask);
        Logger3.debug(TAG, "startMobileConnection: handler thread started");
    }

    /**
     * Pending posts are removed even when not running. getAndSet lets only the first stop after a
     * start unregister the callback. Every stop still quits any leftover thread.
     */
    public synchronized void stopMobileConnection(){
        removePendingCallbacks();

        if (multiLinkEnabled && running.getAndSet(false)){
            cleanupConnThread();
            disableMobileConnection();

            Logger3.debug(TAG, "stopMobileConnection: finish");
            return;
        }

        // Connection not active, but thread may still be alive — clean up anyway
        cleanupConnThread();
    }
}

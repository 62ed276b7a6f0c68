/*
 * Runs Wi-Fi Direct discovery of peers that advertise the _tvuanywhere DNS-SD service, connects to
 * them, and starts the TVUEngine P2P server and client once a group forms. The constructor
 * initializes the manager and channel, deletes persistent groups and prepares the discovery
 * listeners. startLocalService advertises this device and starts a background monitor thread. Each
 * tick, the monitor sends package-scoped broadcasts whose actions handleP2pIntent handles, either
 * restarting service discovery or stepping through peerDevices to connect. Flags such as
 * resetRequested, resetCount and peerConnected are shared between the monitor and the framework
 * callbacks. startServiceDiscovery, handleP2pIntent, startLocalService and stopService all return
 * at once while serviceEnabled is false.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.nsd.WifiP2pDnsSdServiceInfo;
import android.net.wifi.p2p.nsd.WifiP2pDnsSdServiceRequest;

import com.gardario.android.engine.TVUEngine;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TvuP2pService {

  private static final String LOG_TAG = "TVUP2PService";

  private static final long PEER_SCAN_PERIOD_MS = 3971;

  /**
   * Gate checked first by startServiceDiscovery, handleP2pIntent, startLocalService and
   * stopService; while it is false, each of them returns without doing anything. It is static, so
   * one value applies to every instance.
   */
  private static boolean serviceEnabled = false;

  // Group owner waits this long for an active client before resetting service discovery
  private static final long GROUP_OWNER_IDLE_TIMEOUT_MS = 30 * 1000;

  /**
   * Reset budget: the monitor sends a reset broadcast only while resetCount is below 10, and once
   * resetCount goes above 10 it calls stopDiscoveryOnce on every tick instead.
   */
  private static final int MAX_RESET_COUNT = 10;

  /**
   * <p>
   * Key/value pair used for identifying the current service
   * </p>
   */
  public static final String STATUS_KEY = "available";

  /**
   * Used both as the advertised instance name in startLocalService and as the name the service
   * response listener matches, ignoring case.
   */
  public static final String SERVICE_INSTANCE_NAME = "_tvuanywhere";

  public static final String SERVICE_REG_TYPE = "_presence._tcp";

  /**
   * Both are set once in the constructor and passed to every framework call; the channel is bound
   * to the main looper, so the action and info listeners below run on the main thread.
   */
  public WifiP2pManager manager = null;
  public WifiP2pManager.Channel channel = null;

  WifiP2pManager.DnsSdTxtRecordListener txtRecordListener = null;
  WifiP2pManager.DnsSdServiceResponseListener serviceResponseListener = null;

  /**
   * One request object is reused for every add and remove call, so removeServiceRequest refers to
   * the same request that startServiceDiscovery added.
   */
  WifiP2pDnsSdServiceRequest serviceRequest = null;
  /**
   * Null until startLocalService builds it; stopService hands this value to removeLocalService.
   */
  WifiP2pDnsSdServiceInfo localServiceInfo = null;

  HashMap<String, String> deviceCache = new HashMap<String, String>();
  /**
   * Peers found through the DNS-SD response listener, unique by deviceName; the list only grows
   * until a disconnect clears it, and tryNextPeer walks it with peerIndex.
   */
  public List<WifiP2pDevice> peerDevices = new ArrayList<>();

  /**
   * Filled from the this-device-changed broadcast and used only in log messages.
   */
  String thisDeviceName = null;

  /**
   * Assigned at the end of the constructor; the monitor thread uses it for the package name and
   * for sending its broadcasts.
   */
  Context context = null;

  /**
   * Loop condition of the monitor thread; it is volatile so that a false written by stopService is
   * seen by the running loop.
   */
  private volatile boolean monitorRunning = false;

  private P2pMonitorThread monitorThread = new P2pMonitorThread();

  private int baseRetryDelay = 5000;

  /**
   * Base pause between monitor ticks; each tick adds 0 to 1999 ms of jitter, so at 5000 the ticks
   * fall 5 to 7 seconds apart.
   */
  private int monitorSleepMs = 5000;

  /**
   * Source of the jitter added to each monitor sleep.
   */
  Random random = new Random();

  // If current node is a group owner
  boolean isGroupOwner = false;

  // Time the p2p group was formed, 0 when not in a group
  private long groupFormedTime = 0L;

  /**
   * Set when discovery must be restarted; on its next tick the monitor clears it and sends the
   * reset broadcast, provided resetCount is still below MAX_RESET_COUNT.
   */
  private boolean resetRequested = false;

  /**
   * 记录是否已经停止service discovery，如果已经停止，我们就不反复停止
   */
  private boolean discoveryStarted = false;

  /**
   * Counts discovery resets; a NO_SERVICE_REQUESTS failure raises it, and a p2p disconnect clears
   * it to zero.
   */
  private int resetCount = 0;

  /**
   * Round-robin cursor into peerDevices; it stays below the list size because the list only grows
   * and the cursor is set to 0 whenever the list is cleared.
   */
  private int peerIndex = 0;

  // Time of the group formation or of the last idle reset by the group owner
  private long lastResetTime = 0L;

  // Set once service discovery is running; the monitor thread then broadcasts peer discovery
  private boolean peerConnected = false;

  /**
   * Start of the 60 second window in tryNextPeer; startLocalService, a disconnect, or finding a
   * connected peer or active client refreshes it.
   */
  private long lastActivityTime = 0L;

  /**
   * Order matters: the channel must exist before clearPersistentGroups passes it to the reflective
   * calls, and the listeners are built here so startServiceDiscovery can register them later.
   */
  public TvuP2pService(Context context) {
    // Init p2p manger and channel
    manager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
    channel = manager.initialize(context, context.getMainLooper(), null);

    // Clean up any existing persistent network group
    clearPersistentGroups();

    // Allocate a service request object
    serviceRequest = WifiP2pDnsSdServiceRequest.newInstance();

    // Receive service description list callback
    createTxtRecordListener();
    // Receive service discovery callback
    createServiceResponseListener();

    this.context = context;
  }

  private int parseGroupOwnerIp(WifiP2pInfo wifiP2pInfo) {
    byte[] address = wifiP2pInfo.groupOwnerAddress.getAddress();
    ByteBuffer buf = ByteBuffer.wrap(address);
    buf.order(ByteOrder.LITTLE_ENDIAN);
    int ipAddress = buf.getInt(); // server ip
    return ipAddress;
  }

  private void startPeerDiscovery() {
    manager.discoverPeers(channel, new WifiP2pManager.ActionListener() {
      @Override
      public void onSuccess() {
        Logger4.debug(LOG_TAG, "discoverPeers onSuccess()");
        monitorSleepMs = baseRetryDelay;
      }

      @Override
      public void onFailure(int reasonCode) {
        Logger4.debug(LOG_TAG, "discoverPeers onFailure()" + reasonCode);
        switch (reasonCode) {
          case WifiP2pManager.P2P_UNSUPPORTED:
            Logger4.debug(LOG_TAG, "discoverPeers failed, P2P_UNSUPPORTED");
            break;
          case WifiP2pManager.ERROR:
            Logger4.debug(LOG_TAG, "discoverPeers failed, ERROR");
            monitorSleepMs = baseRetryDelay + random.nextInt(10000);
            break;
          case WifiP2pManager.BUSY:
            Logger4.debug(LOG_TAG, "discoverPeers failed, BUSY");
            monitorSleepMs = baseRetryDelay + random.nextInt(10000);
            break;
          default:
            Logger4.debug(LOG_TAG, "discoverPeers, unknown error code:" + reasonCode);
            break;
        }
      }
    });
  }

  /**
   * Keeps only responses whose instance name equals SERVICE_INSTANCE_NAME, ignoring case; each
   * match goes to addPeerDevice, which drops names already stored.
   */
  private void createServiceResponseListener() {
    serviceResponseListener = new WifiP2pManager.DnsSdServiceResponseListener() {
      @Override
      public void onDnsSdServiceAvailable(String instanceName, String registrationType,
          WifiP2pDevice resourceType) {
        Logger4.debug(LOG_TAG, "onDnsSdServiceAvailable:" + instanceName + " regtype:"
            + registrationType + " restype:" + resourceType.deviceName);
        if (instanceName.equalsIgnoreCase(SERVICE_INSTANCE_NAME)) {
          Logger4.debug(LOG_TAG, "Find TVU anywhere service, device name:" + resourceType.deviceName);
          addPeerDevice(resourceType);
        }

      }
    };
  }

  /**
   * Registered alongside the response listener but only logs what it receives; peers are collected
   * by the response listener alone.
   */
  private void createTxtRecordListener() {
    txtRecordListener = new WifiP2pManager.DnsSdTxtRecordListener() {
      @Override
      public void onDnsSdTxtRecordAvailable(String fullDomain, Map<String, String> record,
          WifiP2pDevice device) {
        Logger4.debug(LOG_TAG, "onDnsSdTxtRecordAvailable - domain:" + fullDomain + " device info:"
            + device.deviceName);
        Logger4.debug(LOG_TAG, "onDnsSdTxtRecordAvailable -" + record.toString());
      }
    };
  }

  /**
   * Returns true as soon as any stored peer is CONNECTED or INVITED, so a pending invitation
   * counts the same as a live link; an empty list yields false.
   */
  private boolean hasConnectedDevice() {
    boolean alreadyConnected = false;

    int deviceSize = peerDevices.size();
    for (int i = 0; i < deviceSize; i++) {
      WifiP2pDevice device = peerDevices.get(i);
      int status = device.status;
      if (status == WifiP2pDevice.CONNECTED) {
        Logger4.debug(LOG_TAG, "be connected:" + device.deviceName);
        alreadyConnected = true;
        break;
      } else if (status == WifiP2pDevice.INVITED) {
        Logger4.debug(LOG_TAG, "be invited:" + device.deviceName);
        alreadyConnected = true;
        break;
      }
    }

    return alreadyConnected;
  }

  /**
   * Asks the framework to tear down the current group; the outcome only reaches the log, and
   * callers go on without waiting for it.
   */
  private void removeGroup() {
    manager.removeGroup(channel, new WifiP2pManager.ActionListener() {

      @Override
      public void onSuccess() {
        Logger4.debug(LOG_TAG, "removeGroup onSuccess()");
      }

      @Override
      public void onFailure(int reason) {
        logActionFailure("removeGroup", reason);
      }
    });
  }

  private void restartServiceDiscovery() {
    if ((++resetCount) > MAX_RESET_COUNT) {
      Logger4.debug(LOG_TAG, "reset TVU service exceed MAX times:" + MAX_RESET_COUNT);
      return;
    }
    Logger4.debug(LOG_TAG, "reset TVU service");
    // 停止发现tvu service
    manager.stopPeerDiscovery(channel, new WifiP2pManager.ActionListener() {
      @Override
      public void onSuccess() {
        Logger4.debug(LOG_TAG, "success to stop discovery");
        // Remove the service request
        manager.removeServiceRequest(channel, serviceRequest, new WifiP2pManager.ActionListener() {
          @Override
          public void onSuccess() {
            Logger4.debug(LOG_TAG, "removeServiceRequest OK");
            startServiceDiscovery();
          }

          @Override
          public void onFailure(int code) {
            logActionFailure("removeServiceRequest", code);
          }
        });
      }

      @Override
      public void onFailure(int reason) {
        logActionFailure("stopPeerDiscovery", reason);
      }
    });
  }

  private void createGroup() {
    removeGroup();
    try {
      Thread.sleep(1000);
    } catch (InterruptedException ie) {
      ie.printStackTrace();
      Thread.currentThread().interrupt();
    }
    manager.createGroup(channel, new WifiP2pManager.ActionListener() {
      @Override
      public void onSuccess() {
        Logger4.debug(LOG_TAG, "createGroup onSuccess()");
      }

      @Override
      public void onFailure(int reason) {
        logActionFailure("createGroup", reason);
      }
    });
  }

  /**
   * Stops peer discovery and removes the service request only after that stop succeeds; if
   * stopping fails, the request stays registered. Both steps are asynchronous, so the method
   * returns before either finishes.
   */
  private void stopTvuServiceDiscovery(boolean needRemove) {
    Logger4.debug(LOG_TAG, "stopTVUServiceDiscovery");
    // 停止发现tvu service
    manager.stopPeerDiscovery(channel, new WifiP2pManager.ActionListener() {
      @Override
      public void onSuccess() {
        Logger4.debug(LOG_TAG, "success to stop stopPeerDiscovery");
        // Remove the service request
        manager.removeServiceRequest(channel, serviceRequest, new WifiP2pManager.ActionListener() {
          @Override
          public void onSuccess() {
            Logger4.debug(LOG_TAG, "removeServiceRequest OK");
          }

          @Override
          public void onFailure(int code) {
            logActionFailure("removeServiceRequest", code);
          }
        });
      }

      @Override
      public void onFailure(int reason) {
        logActionFailure("stopPeerDiscovery", reason);
      }
    });
  }

  /**
   * Issues the stop at most once until tryNextPeer clears discoveryStarted; the monitor calls this
   * on every tick once resetCount exceeds MAX_RESET_COUNT, and the flag turns those calls into a
   * single stop.
   */
  private void stopDiscoveryOnce() {
    /** 记录是否已经停止service discovery，如果已经停止，我们就不反复停止 */
    if (discoveryStarted) {
      return;
    }
    discoveryStarted = true;
    // stop local discovery after connect successfully
    stopTvuServiceDiscovery(true);
  }

  /**
   * Reached from both the connection-changed and the this-device-changed broadcasts. When a group
   * is formed, it records the formation time as the reset reference and starts the engine: a group
   * owner starts the client with 0, and a client passes the owner's address from
   * parseGroupOwnerIp. Nothing happens when no group is formed.
   */
  private void requestConnectionInfo() {
    // After the group negotiation, we can determine the group owner.
    manager.requestConnectionInfo(channel, new WifiP2pManager.ConnectionInfoListener() {
      @Override
      public void onConnectionInfoAvailable(final WifiP2pInfo info) {
        if (info.groupFormed && info.isGroupOwner) {
          isGroupOwner = true;
          groupFormedTime = System.currentTimeMillis();
          lastResetTime = groupFormedTime;
          Logger4.debug(LOG_TAG, thisDeviceName + " We are group owner: address is "
              + info.groupOwnerAddress.getHostAddress());
          TVUEngine.getInstance().startWiFiP2pServer();
          TVUEngine.getInstance().startWiFiP2pClient(0);
        } else if (info.groupFormed) {
          Logger4.debug(LOG_TAG, thisDeviceName + " We are client, group address is "
              + info.groupOwnerAddress.getHostAddress());
          isGroupOwner = false;
          int serveripaddr = parseGroupOwnerIp(info);
          TVUEngine.getInstance().startWiFiP2pServer();
          TVUEngine.getInstance().startWiFiP2pClient(serveripaddr);
          groupFormedTime = System.currentTimeMillis();
          lastResetTime = groupFormedTime;
        }

        if (info.groupFormed) {
          requestGroupInfo();
        }
      }
    });
  }

  /**
   * Fetches the group details only to log them.
   */
  private void requestGroupInfo() {
    manager.requestGroupInfo(channel, new WifiP2pManager.GroupInfoListener() {
      @Override
      public void onGroupInfoAvailable(WifiP2pGroup group) {
        Logger4.debug(LOG_TAG, "onGroupInfoAvailable:" + group.toString());
      }
    });
  }

  /**
   * Scans linearly by deviceName, not by address, so two devices with the same name are stored
   * once and the first one is kept; insertion order is the order in which tryNextPeer tries them.
   */
  private void addPeerDevice(WifiP2pDevice device) {
    int size = peerDevices.size();
    for (int i = 0; i < size; i++) {
      WifiP2pDevice s = peerDevices.get(i);
      if (device.deviceName.equals(s.deviceName)) {
        Logger4.debug(LOG_TAG, "Found WiFi p2p device in our db:" + device.deviceName);
        return;
      }
    }
    Logger4.debug(LOG_TAG, "add WiFi p2p device to our db:" + device.deviceName);
    peerDevices.add(device);
  }

  private void checkGroupOwnerIdle() {
    long currentTime = System.currentTimeMillis();
    int haveActive = TVUEngine.getInstance().haveActiveP2pClient();
    if (groupFormedTime > 0 && (currentTime - lastResetTime) > GROUP_OWNER_IDLE_TIMEOUT_MS
        && haveActive == 0) {
      Logger4.debug(LOG_TAG, "***Group owner do not find acitve client, reset service discovery");
      resetRequested = true;
      lastResetTime = currentTime;
      if (resetCount > 0) {
        resetCount--;
      }
    }
  }

  /**
   * Of the five device status constants, only AVAILABLE reaches the connect call; CONNECTED,
   * INVITED, UNAVAILABLE and FAILED peers return without a request.
   */
  private void connectToPeer(WifiP2pDevice device) {
    Logger4.debug(LOG_TAG, "begin to connect to peer:" + device.deviceName + " " + device.status);
    int status = device.status;
    if (status == WifiP2pDevice.CONNECTED) {
      Logger4.debug(LOG_TAG, "peer connected:" + device.deviceName);
      return;
    } else if (status == WifiP2pDevice.INVITED) {
      Logger4.debug(LOG_TAG, "peer invited:" + device.deviceName);
      return;
    } else if (status == WifiP2pDevice.UNAVAILABLE) {
      Logger4.debug(LOG_TAG, "peer unavailable:" + device.deviceName);
      return;
    } else if (status == WifiP2pDevice.FAILED) {
      Logger4.debug(LOG_TAG, "peer stauts FAILED:" + device.deviceName);
      return;
    }
    WifiP2pConfig config = new WifiP2pConfig();
    config.deviceAddress = device.deviceAddress;
    // Push-button WPS setup, so no PIN is exchanged.
    config.wps.setup = WpsInfo.PBC;
    manager.connect(channel, config, new WifiP2pManager.ActionListener() {

      @Override
      public void onSuccess() {
        Logger4.debug(LOG_TAG, "Connect callback success");
      }

      @Override
      public void onFailure(int reason) {
        logActionFailure("connect", reason);
      }
    });

  }

  /**
   * Runs on each discover broadcast from the monitor and handles one peer per tick. Checks go in
   * this order: more than 60 s since lastActivityTime stops discovery; an empty list clears
   * discoveryStarted; a connected or invited peer, or an active engine client, refreshes the
   * activity time and stops discovery; otherwise the peer at peerIndex gets a connect request and
   * the cursor moves on. With three peers the ticks try indices 0, 1, 2, 0 and so on.
   */
  private void tryNextPeer() {
    int size = peerDevices.size();
    long currentTime = System.currentTimeMillis();
    // The timeout is checked first, so no peer is tried once a minute passes without activity; for
    // example, if startLocalService ran at t=0 and nothing connected, the tick at t=61 s stops
    // discovery.
    if (currentTime - lastActivityTime > 60000) {
      Logger4.debug(LOG_TAG, "Time out,NO connected peers, stop service discovery");
      stopDiscoveryOnce();
      return;
    }

    // With no peers there is nothing to try, and clearing discoveryStarted lets stopDiscoveryOnce
    // act again later.
    if (size == 0) {
      discoveryStarted = false;
      return;
    }

    if (true == hasConnectedDevice()) {
      lastActivityTime = currentTime;
      stopDiscoveryOnce();
      return;
    }
    if (TVUEngine.getInstance().haveActiveP2pClient() == 1) {
      Logger4.debug(LOG_TAG, "Already have connected peers, stop service discovery");
      lastActivityTime = currentTime;
      stopDiscoveryOnce();
      return;
    }

    WifiP2pDevice peer = peerDevices.get(peerIndex);
    connectToPeer(peer);
    peerIndex++;
    // Wraps the cursor so the next tick starts over from the first peer.
    if (peerIndex == size) {
      peerIndex = 0;
    }
  }

  /**
   * P2P persistent group clean
   */
  private void clearPersistentGroups() {
    // deletePersistentGroup is found by name among the public methods through reflection; if no
    // such method exists nothing is deleted, and the first exception ends all remaining calls and
    // is only printed.
    try {
      Method[] methods = WifiP2pManager.class.getMethods();
      for (int i = 0; i < methods.length; i++) {
        if (methods[i].getName().equals("deletePersistentGroup")) {
          // Delete any persistent group
          for (int netId = 0; netId < 32; netId++) {
            // Each network id from 0 to 31 is passed with a null listener, so no result is
            // reported.
            methods[i].invoke(manager, channel, netId, null);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Turns a framework failure code into a log line; codes other than the four named ones are
   * logged with their raw value.
   */
  private void logActionFailure(String action, int reason) {
    switch (reason) {
      case WifiP2pManager.P2P_UNSUPPORTED:
        Logger4.debug(LOG_TAG, action + " error P2P_UNSUPPORTED");
        break;
      case WifiP2pManager.ERROR:
        Logger4.debug(LOG_TAG, action + " error ERROR");
        break;
      case WifiP2pManager.BUSY:
        Logger4.debug(LOG_TAG, action + " error BUSY");
        break;
      case WifiP2pManager.NO_SERVICE_REQUESTS:
        Logger4.debug(LOG_TAG, action + " error NO_SERVICE_REQUESTS");
        break;
      default:
        Logger4.debug(LOG_TAG, action + " error unknown:" + reason);
        break;
    }
  }

  private void logDeviceStatus(WifiP2pDevice device) {
    int status = device.status;
    switch (status) {
      case WifiP2pDevice.CONNECTED:
        Logger4.debug(LOG_TAG, "device " + device.deviceName + " status:CONNECTED");
        break;
      case WifiP2pDevice.INVITED:
        Logger4.debug(LOG_TAG, "device " + device.deviceName + " status:INVITED");
        break;
      case WifiP2pDevice.FAILED:
        Logger4.debug(LOG_TAG, "device " + device.deviceName + " status:FAILED");
        break;
      case WifiP2pDevice.AVAILABLE:
        Logger4.debug(LOG_TAG, "device " + device.deviceName + " status:AVAILABLE");
        break;
      case WifiP2pDevice.UNAVAILABLE:
        Logger4.debug(LOG_TAG, "device " + device.deviceName + " status:UNAVAILABLE");
        break;
      default:
        Logger4.debug(LOG_TAG, "device " + device.deviceName + " status:UNKNOWN");
        break;
    }
  }

  /**
   * Registers the listeners, adds the service request and starts service discovery, issuing the
   * add and discover calls back to back without waiting for the add to finish. handleP2pIntent
   * calls it when the monitor's reset broadcast arrives.
   */
  public void startServiceDiscovery() {
    if (serviceEnabled == false) {
      return;
    }
    Logger4.debug(LOG_TAG, "findTVUService");

    manager.setDnsSdResponseListeners(channel, serviceResponseListener, txtRecordListener);

    // Prepare discover TVU service by setting up a filter
    manager.addServiceRequest(channel, serviceRequest, new WifiP2pManager.ActionListener() {
      @Override
      public void onSuccess() {
        Logger4.debug(LOG_TAG, "addServiceRequest success");
      }

      @Override
      public void onFailure(int code) {
        logActionFailure("addServiceRequest", code);
      }
    });

    manager.discoverServices(channel, new WifiP2pManager.ActionListener() {
      @Override
      public void onSuccess() {
        Logger4.debug(LOG_TAG, "discoverServices success");
        // From here on, the monitor sends a discover broadcast each tick, and those broadcasts
        // drive tryNextPeer.
        peerConnected = true;
      }

      @Override
      public void onFailure(int code) {
        logActionFailure("discoverServices", code);
        // No request was registered, so this branch stops discovery, asks the monitor for another
        // reset and counts it against MAX_RESET_COUNT; clearing peerConnected pauses the discover
        // broadcasts until a restart succeeds.
        if (code == WifiP2pManager.NO_SERVICE_REQUESTS) {
          Logger4.debug(LOG_TAG, "discoverServices P2P faild. NO_SERVICE_REQUESTS, reset it");
          stopTvuServiceDiscovery(true);
          resetRequested = true;
          resetCount = resetCount + 1;
          peerConnected = false;
          return;
        }

        // BUSY is treated like success, so peer stepping keeps running.
        if (code == WifiP2pManager.BUSY) {
          Logger4.debug(LOG_TAG, "discoverServices P2P faild. BUSY, do nothing");
          peerConnected = true;
        }
      }
    });
  }

  /**
   * Single dispatcher for the framework Wi-Fi Direct broadcasts and for the custom actions sent by
   * the monitor thread.
   */
  public void handleP2pIntent(Context context, Intent intent) {
    if (serviceEnabled == false) {
      return;
    }
    String action = intent.getAction();
    // If connection state changed
    if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
      Logger4.debug(LOG_TAG, "-->Received intent: WIFI_P2P_CONNECTION_CHANGED_ACTION");
      NetworkInfo networkInfo = (NetworkInfo) intent
          .getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);
      if (networkInfo.isConnected() == true) {
        // We are connected with the other device, request connection
        // info to find group owner IP
        Logger4.debug(LOG_TAG, "Connected to p2p network. Requesting network details");
        requestConnectionInfo();
      } else {
        Logger4.debug(LOG_TAG, "Disconnect from p2p network.");
        // A disconnect wipes the group and peer state, restores the full reset budget and flags a
        // reset so the monitor restarts discovery on its next tick; the engine server and client
        // are stopped last.
        isGroupOwner = false;
        groupFormedTime = 0L;
        Logger4.debug(LOG_TAG, "Clear p2p peer list.");
        peerDevices.clear();
        peerIndex = 0;
        // try reset service when exit group
        stopTvuServiceDiscovery(true);
        resetRequested = true;
        resetCount = 0;
        peerConnected = false;
        lastActivityTime = System.currentTimeMillis();
        TVUEngine.getInstance().stopWiFiP2pServer();
        TVUEngine.getInstance().stopWiFiP2pClient();
      }

    } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
      Logger4.debug(LOG_TAG, "-->Received intent: WIFI_P2P_THIS_DEVICE_CHANGED_ACTION");
      WifiP2pDevice device = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
      logDeviceStatus(device);
      // Stored before the status check so the connection log lines can name this device.
      thisDeviceName = device.deviceName;
      if (device.status == WifiP2pDevice.CONNECTED) {
        Logger4.debug(LOG_TAG, "Connected to p2p network. Requesting network details");
        requestConnectionInfo();
      }
    } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
      Logger4.debug(LOG_TAG, "-->Received intent: WIFI_P2P_PEERS_CHANGED_ACTION");
      // Request available peers from the wifi p2p manager. This is an
      // asynchronous call and the calling activity is notified with a
      // callback on PeerListListener.onPeersAvailable()
      if (manager != null) {
        manager.requestPeers(channel, new WifiP2pManager.PeerListListener() {
          @Override
          public void onPeersAvailable(WifiP2pDeviceList peers) {
          }
        });
      }
      Logger4.debug(LOG_TAG, "P2P peers changed");
    } else if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
      Logger4.debug(LOG_TAG, "-->Received intent: WIFI_P2P_STATE_CHANGED_ACTION");
      // Check to see if Wi-Fi P2P is enabled
      int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
      if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
        Logger4.debug(LOG_TAG, "WiFi P2P enabled");
        // Wifi P2P is enabled
      } else {
        Logger4.debug(LOG_TAG, "WiFi P2P disabled");
        // Wi-Fi P2P is not enabled
      }
    } else if ("android.intent.action.TVU_DISCOV_PEERS".equals(action)) {
      // Sent by the monitor on each tick while peerConnected is true.
      Logger4.debug(LOG_TAG, "-->Received intent: DISCOVERY_P2P_PEERS, size:" + peerDevices.size());
      tryNextPeer();
    } else if ("TVU_RESET_P2P_SERVICE".equals(action)) {
      Logger4.debug(LOG_TAG, "-->Received intent: RESET_P2P_SERVICE");
      // Sent by the monitor when resetRequested is set and resetCount is still below
      // MAX_RESET_COUNT.
      startServiceDiscovery();
    } else if ("TVU_P2P_STOP_SERVICE".equals(action)) {
      Logger4.debug(LOG_TAG, "-->Received intent: STOP_P2P_SERVICE");
      stopTvuServiceDiscovery(true);
    }
  }

  /**
   * Advertises this device as the service, restarts the 60 s activity window and starts the
   * monitor; the add call is asynchronous and its failure is only logged, while the monitor starts
   * regardless.
   */
  public void startLocalService() {
    if (serviceEnabled == false) {
      return;
    }
    // txtRecord is an instance field, so repeated calls overwrite the same key instead of adding
    // entries.
    txtRecord.put(STATUS_KEY, "visible");
    localServiceInfo = WifiP2pDnsSdServiceInfo.newInstance(SERVICE_INSTANCE_NAME, SERVICE_REG_TYPE,
        txtRecord);

    manager.addLocalService(channel, localServiceInfo, new WifiP2pManager.ActionListener() {
      @Override
      public void onSuccess() {
        Logger4.debug(LOG_TAG, "addLocalService success");
      }

      @Override
      public void onFailure(int code) {
        logActionFailure("addLocalService", code);
      }
    });

    lastActivityTime = System.currentTimeMillis();
    monitorRunning = true;
    // A Thread can be started only once, so a finished monitor is replaced before starting; a
    // second call while the monitor still runs throws IllegalThreadStateException.
    if (!monitorThread.isAlive()) {
      monitorThread = new P2pMonitorThread();
    }
    monitorThread.start();
  }

  /**
   * Unregisters the service request and the local service, removes the group, then stops the
   * monitor and waits for it before stopping the engine. The framework calls are asynchronous, so
   * they may still be pending when the engine is stopped.
   */
  public void stopService() {
    if (serviceEnabled == false) {
      return;
    }

    // Remove the service request
    manager.removeServiceRequest(channel, serviceRequest, new WifiP2pManager.ActionListener() {
      @Override
      public void onSuccess() {
        Logger4.debug(LOG_TAG, "removeServiceRequest success");
      }

      @Override
      public void onFailure(int code) {
        logActionFailure("removeServiceRequest", code);
      }
    });
    // Remove the local service
    manager.removeLocalService(channel, localServiceInfo, new WifiP2pManager.ActionListener() {
      @Override
      public void onSuccess() {
        Logger4.debug(LOG_TAG, "removeLocalService success");
      }

      @Override
      public void onFailure(int code) {
        logActionFailure("removeLocalService", code);
      }
    });

    removeGroup();

    // The monitor checks this flag only at the top of its loop and is not interrupted, so join can
    // block the caller for about one tick, up to monitorSleepMs plus 2 seconds; if the monitor
    // never started, join returns at once.
    monitorRunning = false;
    try {
      // Wait for service thread exit
      monitorThread.join();
      Logger4.debug(LOG_TAG, "wait p2p monitor exit successfully");
    } catch (InterruptedException e) {
      e.printStackTrace();
      Thread.currentThread().interrupt();
    }

    TVUEngine.getInstance().stopWiFiP2pClient();
    TVUEngine.getInstance().stopWiFiP2pServer();
  }

  /**
   * Background loop that turns the shared flags into broadcasts to this app on each tick; it reads
   * resetRequested, resetCount and peerConnected, which the main-thread callbacks write.
   */
  private class P2pMonitorThread extends Thread {
    @Override
    public void run() {
      android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

      Intent discoverIntent = new Intent("android.intent.action.TVU_DISCOV_PEERS");
      Intent resetIntent = new Intent("TVU_RESET_P2P_SERVICE");
      Intent stopIntent = new Intent("TVU_P2P_STOP_SERVICE");
      // Limiting the broadcasts to this app's package keeps other apps from receiving them.
      discoverIntent.setPackage(context.getPackageName());
      resetIntent.setPackage(context.getPackageName());
      stopIntent.setPackage(context.getPackageName());
      try {
        while (monitorRunning == true) {
          // The resetCount check ends reset broadcasts after ten resets; the flag is cleared
          // before sending, so one request yields one broadcast.
          if (resetRequested == true && resetCount < MAX_RESET_COUNT) {
            resetRequested = false;
            context.sendBroadcast(resetIntent);
          }
          // Strictly greater: a count of exactly 10 neither resets nor stops, and
          // stopDiscoveryOnce collapses the repeated calls into a single stop.
          if (resetCount > MAX_RESET_COUNT) {
            stopDiscoveryOnce();
          }
          if (peerConnected == true) {
            context.sendBroadcast(discoverIntent);
          }

          // Example: with monitorSleepMs at 5000, a tick sleeps between 5000 and 6999 ms.
          Thread.sleep(monitorSleepMs + random.nextInt(2000));
        }
      } catch (InterruptedException e) {
        // Interruption ends the loop, and the interrupt flag is restored before the thread exits.
        e.printStackTrace();
        Thread.currentThread().interrupt();
      } finally {
        Logger4.debug(LOG_TAG, "exit p2pmonitor thread");
      }
    }
  }

  /**
   * Instance initializers run before the constructor body wherever they appear in the class, so
   * txtRecord already exists when startLocalService uses it.
   */
  Map<String, String> txtRecord = new HashMap<>();

  private byte[] buffer = new byte[0];
}

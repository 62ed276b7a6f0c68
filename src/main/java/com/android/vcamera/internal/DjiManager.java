/*
 * Wraps the DJI mobile SDK behind one shared instance. registerApp starts SDK initialisation and
 * registers the app once initialisation completes. On success it sets sdkRegistered and installs
 * key listeners for flight-controller connection, product type and remote-controller battery.
 * Connection changes pass through notifyStatusChange, which posts a sticky DJIEvent from the main
 * thread, and updateVideoSize posts one directly. Battery, registration, login and error updates
 * go out instead as broadcasts limited to the app's own package. setFrameListener waits for the
 * available-camera list, switches the main camera to normal video mode and attaches the frame
 * listener, while releaseListeners and unregisterApp undo that wiring.
 */
package com.android.vcamera.internal;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.TVUApplication;
import com.gardario.android.anywhere.dji.DJIEventType;

import dji.sdk.keyvalue.key.CameraKey;
import dji.sdk.keyvalue.key.DJIKey;
import dji.sdk.keyvalue.key.FlightControllerKey;
import dji.sdk.keyvalue.key.GimbalKey;
import dji.sdk.keyvalue.key.KeyTools;
import dji.sdk.keyvalue.key.ProductKey;
import dji.sdk.keyvalue.key.RemoteControllerKey;
import dji.sdk.keyvalue.value.camera.CameraMode;
import dji.sdk.keyvalue.value.common.ComponentIndexType;
import dji.sdk.keyvalue.value.gimbal.GimbalSpeedRotation;
import dji.sdk.keyvalue.value.product.ProductType;
import dji.sdk.keyvalue.value.remotecontroller.BatteryInfo;
import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.IDJIError;
import dji.v5.common.register.DJISDKInitEvent;
import dji.v5.et.DJIKeyEtKt;
import dji.v5.et.DJIKeyInfoEtKt;
import dji.v5.manager.KeyManager;
import dji.v5.manager.SDKManager;
import dji.v5.manager.account.LoginState;
import dji.v5.manager.account.UserAccountManager;
import dji.v5.manager.datacenter.MediaDataCenter;
import dji.v5.manager.interfaces.ICameraStreamManager;
import dji.v5.manager.interfaces.SDKManagerCallback;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DjiManager {

    private static final String TAG = "DJIManger";
    private static volatile DjiManager instance = new DjiManager();

    /**
     * Contruct method
     */
    private DjiManager() {
    }

    /**
     * Set only in onRegisterSuccess and cleared in unregisterApp; queryConnection, rotateGimbal
     * and unregisterApp return early while it is false.
     */
    public boolean sdkRegistered = false;
    /**
     * Text returned by getRegisterStatus; replaced by a resource string when registerApp starts,
     * and again on register success or failure.
     */
    private String registerStatus = "Register Initial";
    /**
     * Assigned in registerApp before SDK init starts, so any callback that reaches
     * notifyStatusChange finds it set.
     */
    private Handler handler;
    /**
     * Connection state last announced through notifyStatusChange; it starts false, so the first
     * connected reading counts as a change.
     */
    private boolean connectedFlag = false;
    /**
     * Last value from the KeyProductType listener; null until one arrives, which makes
     * getProductName return its placeholder.
     */
    private ProductType productType;
    /**
     * Remote-controller battery percentage from the KeyBatteryInfo listener; 0 until the first
     * reading.
     */
    private int batteryPercent = 0;

    /**
     * Time in milliseconds of the last info broadcast sent; the starting 0 lets the first one
     * through.
     */
    private long lastBroadcastTime = 0L;

    /**
     * Broadcasts the cached battery percentage at most once per second; a call inside the window
     * is dropped, not delayed, so the newest value goes out only with a later call.
     */
    private void sendDjiInfoBroadcast() {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: with the last broadcast at 10000 ms, a call at 10500 gives 500 < 1000 and
        // returns, while a call at 11000 gives exactly 1000 and sends.
        if (currentTimeMillis - lastBroadcastTime < 1000L) {
            return;
        }
        Intent intent = new Intent("key_dji_info_change");
        intent.putExtra("dji_info_control_battery", batteryPercent);
        // setPackage limits delivery to receivers in this app's own package; every broadcast below
        // does the same.
        intent.setPackage(TVUApplication.getInstance().getPackageName());
        TVUApplication.getInstance().sendBroadcast(intent);
        lastBroadcastTime = currentTimeMillis;
    }

    /**
     * Broadcasts a ready-made error message, which the login and logout failure callbacks build
     * from a resource string and the SDK error description.
     */
    private void sendErrorStatusBroadcast(String status) {
        Intent intent = new Intent("key_dji_error_status_change");
        intent.putExtra("extra_error_status_change", status);
        intent.setPackage(TVUApplication.getInstance().getPackageName());
        TVUApplication.getInstance().sendBroadcast(intent);
        Logger3.debug(TAG, "sendErrorStatusBroadcast: " + status);
    }

    /**
     * The boolean extra is true when the user is not logged in, so logout success sends true and
     * login success sends the freshly queried state.
     */
    private void sendLoginStatusBroadcast(boolean isNotLoggedIn) {
        Intent intent = new Intent("key_dji_login_status_change");
        intent.putExtra("extra_login_status_change", isNotLoggedIn);
        intent.setPackage(TVUApplication.getInstance().getPackageName());
        TVUApplication.getInstance().sendBroadcast(intent);
        Logger3.debug(TAG, "sendShouldLoginStatusBroadcast: " + isNotLoggedIn);
    }

    /**
     * Called with registerStatus after register success or failure, so receivers get the same text
     * that getRegisterStatus returns.
     */
    private void sendRegisterStatusBroadcast(String status) {
        Intent intent = new Intent("key_register_status_change");
        intent.putExtra("extra_register_status", status);
        intent.setPackage(TVUApplication.getInstance().getPackageName());
        TVUApplication.getInstance().sendBroadcast(intent);
        Logger3.debug(TAG, "sendUpdateRegisterStatusBroadcast: " + status);
    }

    /**
     * Switches the camera to the given mode; reports success at once if it is already in that mode.
     */
    private void setCameraMode(CameraMode cameraMode, ComponentIndexType index, CommonCallbacks.CompletionCallback callback) {
        // The key is bound to the given camera index, so the read and the write both address that
        // one camera.
        DJIKey<CameraMode> mode_key = KeyTools.createKey(CameraKey.KeyCameraMode, index);
        CameraMode camera_mode = KeyManager.getInstance().getValue(mode_key);
        // cameraMode must not be null because equals is called on it; a null current reading never
        // matches and leads to a write.
        if (cameraMode.equals(camera_mode)) {
            Logger3.debug(TAG, "setCameraMode: current mode is the target mode");
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        Logger3.debug(TAG, "setCameraMode set to target mode ");
        // The callback goes straight to setValue here, and it may be null on either path.
        KeyManager.getInstance().setValue(mode_key, cameraMode, callback);
    }

    /***
     * config key listeners here
     */
    private void setupListeners() {
        /**
         * KeyConnection, KeyProductType
         */
        KeyManager.getInstance().listen(KeyTools.createKey(FlightControllerKey.KeyConnection), this, new CommonCallbacks.KeyListener<Boolean>() {
            @Override
            public void onValueChange(@Nullable Boolean oldValue, @Nullable Boolean newValue) {
                Logger3.error(TAG, "setupListeners: KeyConnection : " + newValue);
                // Null readings are skipped, and so is a value equal to connectedFlag;
                // notifyStatusChange then reads the key again through queryConnection instead of
                // using newValue.
                if (newValue != null) {
                    if (connectedFlag != newValue) {
                        notifyStatusChange();
                    }
                }
            }
        });

        KeyManager.getInstance().listen(KeyTools.createKey(ProductKey.KeyProductType), this, new CommonCallbacks.KeyListener<ProductType>() {
            @Override
            public void onValueChange(@Nullable ProductType oldValue, @Nullable ProductType newValue) {
                Logger3.debug(TAG, "setupListeners: KeyProductType : " + newValue);
                // A null value is stored too, which turns getProductName back to its placeholder.
                productType = newValue;
            }
        });

        KeyManager.getInstance().listen(KeyTools.createKey(RemoteControllerKey.KeyBatteryInfo), this, new CommonCallbacks.KeyListener<BatteryInfo>() {
            @Override
            public void onValueChange(@Nullable BatteryInfo oldValue, @Nullable BatteryInfo newValue) {
                Logger3.debug(TAG, "setupListeners: KeyBatteryInfo : " + newValue);
                if (newValue != null) {
                    Integer newPercent = newValue.getBatteryPercent();
                    // A reading without a percentage leaves batteryPercent unchanged and sends
                    // nothing.
                    if (newPercent == null) {
                        return;
                    }
                    // The value is cached before the throttled broadcast, so a dropped broadcast
                    // still leaves the newest percentage in place for the next one.
                    batteryPercent = newPercent;
                    sendDjiInfoBroadcast();
                }
            }
        });
    }

    private void cancelListeners() {
        // Removes every key listener registered with this object as holder, which covers all three
        // from setupListeners.
        KeyManager.getInstance().cancelListen(this);
    }

    /**
     * Returns the instance created when the class loads, so every caller shares the same SDK
     * state, listeners and cached values.
     */
    public static DjiManager getInstance() {
        if (null == instance) {
            synchronized (DjiManager.class) {
                if (instance == null) {
                    instance = new DjiManager();
                }
            }
        }
        return instance;
    }

    /**
     * -1 in both fields means no size has been reported yet; releaseListeners resets them, so the
     * next real size from updateVideoSize always counts as a change.
     */
    private int videoWidth = -1;
    private int videoHeight = -1;

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Returns false before registration without touching the SDK; after that it reads the
     * connection key directly, and a null reading counts as disconnected.
     */
    public boolean queryConnection() {
        if (!sdkRegistered)
            return false;

        Boolean isConnected = DJIKeyEtKt.get(DJIKeyInfoEtKt.create(FlightControllerKey.KeyConnection));
        return Boolean.TRUE.equals(isConnected);
    }

    /**
     * Gives the enum constant name of the cached product type, or the placeholder text while none
     * is known.
     */
    public String getProductName() {
        if (null != productType)
            return productType.name();
        return "No Product Information";
    }

    public String getRegisterStatus() {
        return registerStatus;
    }

    /**
     * DJI Event post
     */
    private final Runnable connectionChangeTask = new Runnable() {
        @Override
        public void run() {
            // This intent is not broadcast; it only rides inside the DJIEvent as its payload and
            // carries no extras.
            Intent intent = new Intent("key_dji_sdk_connection_change");
            intent.setPackage(TVUApplication.getInstance().getPackageName());
            postEventBus(DJIEventType.DJI_EVENT_CONNECTION, intent);
        }
    };

    /**
     * Compares the announced state with a live reading and, when they differ, stores the new state
     * and schedules the event on the main thread.
     */
    private void notifyStatusChange() {
        Logger3.debug(TAG, "notifyStatusChange: last status:" + connectedFlag + ", cur status:" + queryConnection() + ", displayname " + getProductName());
        if (connectedFlag != queryConnection()) {
            connectedFlag = queryConnection();
            // connectionChangeTask is one shared Runnable, so removing it first keeps at most one
            // post pending when several changes arrive before the main thread runs it.
            handler.removeCallbacks(connectionChangeTask);
            handler.post(connectionChangeTask);
        }
    }

    /**
     * Wraps the type and intent in a DJIEvent; if EventBusHelper has no bus, the event is dropped
     * without notice.
     */
    private void postEventBus(DJIEventType eventType, Intent intent) {
        EventBus eventBus = EventBusHelper.getInstance().getBus();
        if (eventBus != null) {
            DJIEvent djiEvent = new DJIEvent();
            djiEvent.setMDJIEventType(eventType);
            djiEvent.setEventIntent(intent);
            // EventBus keeps only the latest sticky event per class, and every event here is a
            // DJIEvent, so for late subscribers a video-size event replaces a pending connection
            // event.
            eventBus.postSticky(djiEvent);
        }
    }

    /**
     * Starts init with a callback that drives the rest: registration once init completes, then
     * listeners on success.
     */
    public void registerApp() {
        Logger3.debug(TAG, "registerApp!");
        registerStatus = TVUApplication.getInstance().getString(R.string.str_register_dji_initial);
        handler = new Handler(Looper.getMainLooper());
        SDKManager.getInstance().init(TVUApplication.getInstance(), new SDKManagerCallback() {
            @Override
            public void onInitProcess(DJISDKInitEvent djisdkInitEvent, int totalProcess) {
                Logger3.debug(TAG, "onInitProcess: " + djisdkInitEvent);
                // Registration is requested only when the init event reaches INITIALIZE_COMPLETE;
                // earlier progress events are just logged.
                if (djisdkInitEvent == DJISDKInitEvent.INITIALIZE_COMPLETE) {
                    SDKManager.getInstance().registerApp();
                }
            }

            @Override
            public void onRegisterFailure(IDJIError error) {
                Logger3.error(TAG, "onRegisterFailure: " + error.description());
                // The failure resource string serves as a format pattern, with the SDK error
                // description filled in.
                registerStatus = String.format(TVUApplication.getInstance().getString(R.string.str_register_dji_failure), error.description());
                sendRegisterStatusBroadcast(registerStatus);
            }

            @Override
            public void onRegisterSuccess() {
                Logger3.debug(TAG, "onRegisterSuccess");
                // sdkRegistered is set before setupListeners, so listener callbacks that call
                // queryConnection see the SDK as registered.
                sdkRegistered = true;
                registerStatus = TVUApplication.getInstance().getString(R.string.str_register_dji_success);
                setupListeners();
                sendRegisterStatusBroadcast(registerStatus);
            }

            @Override
            public void onProductDisconnect(int productId) {
                // Only logged; a disconnect reaches notifyStatusChange through the KeyConnection
                // listener.
                Logger3.debug(TAG, "onProductDisconnect: " + productId);
            }

            @Override
            public void onProductConnect(int productId) {
                Logger3.debug(TAG, "onProductConnect: " + productId);
                // Also reached from the KeyConnection listener; notifyStatusChange updates
                // connectedFlag before posting, so whichever path sees a change first posts and
                // the other finds nothing to do.
                notifyStatusChange();
            }

            @Override
            public void onProductChanged(int productId) {
                Logger3.debug(TAG, "onProductChanged: " + productId);
            }

            @Override
            public void onDatabaseDownloadProgress(long current, long total) {
                Logger3.debug(TAG, "onDatabaseDownloadProgress: " + current + ", " + total);
            }
        });
    }

    /**
     * Does nothing unless registered; stream and key listeners are removed before
     * SDKManager.destroy, and the flag is cleared last.
     */
    public void unregisterApp() {
        if (!sdkRegistered)
            return;

        releaseListeners();
        cancelListeners();
        SDKManager.getInstance().destroy();
        sdkRegistered = false;
    }

    /**
     * Frame consumer supplied through setFrameListener; it is kept until releaseListeners clears
     * it.
     */
    private ICameraStreamManager.CameraFrameListener frameListener;

    /**
     * Created by setFrameListener at most once between releases; on each camera-list update it
     * attaches frameListener to the main camera.
     */
    private ICameraStreamManager.AvailableCameraUpdatedListener availableCameraListener;

    public void setFrameListener(ICameraStreamManager.CameraFrameListener listener) {
        // Only the first listener is kept; a later call with a different listener has no effect
        // until releaseListeners clears this field.
        if (frameListener == null)
            frameListener = listener;
        if (availableCameraListener == null) {
            availableCameraListener = new ICameraStreamManager.AvailableCameraUpdatedListener() {
                @Override
                public void onAvailableCameraUpdated(@NonNull List<ComponentIndexType> list) {

                    Logger3.debug(TAG, "onAvailableCameraUpdated: " + Arrays.toString(list.toArray()));
                    // An empty list is logged and ignored, and no frame listener is attached.
                    if (list.size() == 0) {
                        Logger3.error(TAG, "no available camera!");
                        return;
                    }
                    // Only the LEFT_OR_MAIN camera is used; a list without it is logged and
                    // ignored.
                    ComponentIndexType target_type = ComponentIndexType.LEFT_OR_MAIN;
                    if (list.contains(target_type)) {
                        setCameraMode(CameraMode.VIDEO_NORMAL, target_type, new CommonCallbacks.CompletionCallback() {
                            @Override
                            public void onSuccess() {
                                Logger3.debug(TAG, "setCameraMode onSuccess: ");
                            }

                            @Override
                            public void onFailure(@NonNull IDJIError idjiError) {
                                Logger3.error(TAG, "setCameraMode onFailure: " + idjiError.description());
                            }
                        });

                        // setCameraMode works asynchronously, and the frame listener is attached
                        // right away without waiting for its result.
                        MediaDataCenter.getInstance().getCameraStreamManager().addFrameListener(
                                target_type,
                                ICameraStreamManager.FrameFormat.YUV420_888,
                                frameListener
                        );
                    } else {
                        Logger3.error(TAG, "not contain main camera!");
                    }
                }
            };
            // Registered only when the field was null, so repeated setFrameListener calls add no
            // duplicate camera listeners.
            MediaDataCenter.getInstance().getCameraStreamManager().addAvailableCameraUpdatedListener(availableCameraListener);
        }
    }

    /**
     * Clears the cached video size and detaches both stream listeners, nulling the fields so that
     * a later setFrameListener installs fresh ones.
     */
    public void releaseListeners() {
        videoWidth = -1;
        videoHeight = -1;
        if (frameListener != null) {
            MediaDataCenter.getInstance().getCameraStreamManager().removeFrameListener(frameListener);
            frameListener = null;
        }
        if (availableCameraListener != null) {
            MediaDataCenter.getInstance().getCameraStreamManager().removeAvailableCameraUpdatedListener(availableCameraListener);
            availableCameraListener = null;
        }

    }

    public boolean isNotLoggedIn() {
        LoginState loginState = UserAccountManager.getInstance().getLoginInfo()
                .getLoginState();

        // True for a null state and for every state other than LOGGED_IN.
        return loginState == null || !loginState.equals(LoginState.LOGGED_IN);

    }

    /**
     * Opens the SDK login with the given activity; results come back as broadcasts, not as a
     * return value.
     */
    public void logInDjiAccount(FragmentActivity activity) {
        UserAccountManager.getInstance().logInDJIUserAccount(activity, false, new CommonCallbacks.CompletionCallback() {
            @Override
            public void onFailure(@NonNull IDJIError error) {
                // The failure string resource takes the SDK error description as its format
                // argument.
                sendErrorStatusBroadcast(TVUApplication.getInstance().getString(R.string.str_login_dji_failure, error.description()));
                Logger3.error(TAG, "Login DJI Error: " + error.description());
            }

            @Override
            public void onSuccess() {
                // Sends the state queried after success rather than a fixed false.
                sendLoginStatusBroadcast(isNotLoggedIn());
                Logger3.debug(TAG, "Login DJI Success");
            }
        });
    }

    public void logOutDjiAccount() {
        UserAccountManager.getInstance().logOutDJIUserAccount(new CommonCallbacks.CompletionCallback() {
            @Override
            public void onFailure(@NonNull IDJIError error) {
                sendErrorStatusBroadcast(TVUApplication.getInstance().getString(R.string.str_logout_dji_failure, error.description()));
                Logger3.error(TAG, "Logout DJI Error: " + error.description());
            }

            @Override
            public void onSuccess() {
                // Sends true, meaning not logged in, without querying the account state.
                sendLoginStatusBroadcast(true);
                Logger3.debug(TAG, "Logout DJI Success");
            }
        });
    }

    public void updateVideoSize(int width, int height) {
        // Posts a DJI_EVENT_VIDEO_SIZE_CHANGED event only when width or height differs from the
        // cached values; repeating the same size sends nothing.
        if (width != videoWidth || height != videoHeight) {
            videoWidth = width;
            videoHeight = height;
            Intent intent = new Intent("key_dji_video_size_changed");
            // Size.toString joins width and height with an x, so 1920 by 1080 sends the string
            // 1920x1080.
            intent.putExtra("key_dji_video_resolution", new Size(videoWidth, videoHeight).toString());
            intent.setPackage(TVUApplication.getInstance().getPackageName());
            postEventBus(DJIEventType.DJI_EVENT_VIDEO_SIZE_CHANGED, intent);
        }
    }

    /**
     * Turns the gimbal at the given speeds, degrees per second; roll is left still.
     */
    public void rotateGimbal(int pitchSpeed, int yawSpeed) {
        // Ignored before registration.
        if (!sdkRegistered) {
            return;
        }
        // The int speeds are widened to double; success is ignored and only failures are logged.
        KeyManager.getInstance().performAction(KeyTools.createKey(GimbalKey.KeyRotateBySpeed),
                new GimbalSpeedRotation((double) pitchSpeed, (double) yawSpeed, 0.0),
                new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(@NonNull IDJIError error) {
                        Logger3.error(TAG, "rotateGimbal onFailure: " + error.description());
                    }
                });
    }
}

/*
 * Controls a Bluetooth gimbal through the vendor SDK: it scans for and connects devices, turns
 * remote commands into timed axis moves, and maps the gimbal's dial and keys to listener
 * callbacks. Each move is a Completable that spins one axis at a fixed rate; it is stopped by
 * disposing it on the worker Handler after a time derived from the angle. While a move runs,
 * moveDisposable marks it and blocks new ones. On models detected as Smooth 5, angles are taken
 * relative to the pose read when the device was bound and are reported as JSON two seconds after a
 * move ends. They are re-aimed while they miss the target by more than the tolerance, with
 * fineTuneAttempts limiting the chain; release tears down the scan, key repeaters, connection and
 * worker thread.
 */
package com.android.vcamera.internal;

import android.Manifest;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.TVUApplication;
import com.gardario.android.anywhere.NamedThreadFactory;
import com.zhiyun.protocol.constants.WorkingMode;
import com.zhiyun.sdk.DeviceManager;
import com.zhiyun.sdk.callbaks.Callback;
import com.zhiyun.sdk.device.Device;
import com.zhiyun.sdk.util.BTUtil;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiyunDeviceManager implements CaptureController {
    /**
     * Marker annotation kept in class files and applied to the code parameter of handleFuncEvent;
     * it has no members and performs no checks.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface DialEventCode {
    }

    /**
     * Function-event codes matched in handleFuncEvent; only press, release, cancel, up start/stop
     * and rotate lead to callbacks there, and any code not named in that switch is ignored.
     */
    private static final int DIAL_RELEASE_CODE = 516;
    private static final int DIAL_PRESS_CODE = 517;
    private static final int DIAL_CANCEL_CODE = 518;
    private static final int FN_TAP_CODE = 519;
    private static final int DIAL_START_CODE = 529;
    private static final int DIAL_RESET_CODE = 530;
    private static final int DIAL_UP_START_CODE = 535;
    private static final int DIAL_UP_STOP_CODE = 536;
    private static final int DIAL_ROTATE_CODE = 531;
    private static final int DIAL_MODE_CODE = 0x20f;
    private static final int ROLL_EVENT_CODE = 0x210;
    private static final int PITCH_EVENT_CODE = 0x20e;
    private static final int VALUE_RANGE_16BIT = 0x10000;
    private static final int MAX_RETRY_COUNT = 5;
    private static final int ENABLED_FLAG = 1;
    private static final String TAG = "ZYDeviceManager";
    /**
     * Runtime permissions returned by getRequiredPermissions: location only below API 31, plus
     * Bluetooth connect and scan from API 31 (S) onward.
     */
    private static final String[] PERMISSIONS_LEGACY = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    private static final String[] PERMISSIONS_S = {Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Substring searched for in the upper-cased model name to set isSmooth5.
     */
    private final String smoothModelName = "SMOOTH 5";
    private Device device;
    /**
     * Results of the current scan handed to onFramesReady; cleared at each startScan, and if it is
     * still empty at the timeout the listener gets onClosed.
     */
    private List<ConnectionState> scannedDevices = new ArrayList<>();
    /**
     * Degrees of error allowed: needFineTune re-aims when either axis is off by more than this,
     * and adjustJoyStickMove refuses a pitch move within this distance of ±90.
     */
    private final float angleTolerance = 4f;
    /**
     * Subscription of the move in flight; a non-null, undisposed value makes both move entry
     * points refuse new moves, and onHomeMoveFinished chains the second leg only while it is
     * non-null.
     */
    private Disposable moveDisposable;
    private HandlerThread workerThread;
    /**
     * Set by bindDevice; gates angle reads, angle reports, absolute moves, the pitch limit check,
     * the homing path and the non-zero limits JSON.
     */
    private boolean isSmooth5 = false;
    private final int pitchLimit = 90;
    private final int yawLimit = 180;
    private final int joyStickSpeed = 10;
    /**
     * Anonymous instance overriding nothing; calls made before setListener reach FrameListener's
     * own method bodies.
     */
    private FrameListener listener = new FrameListener() {
    };
    /**
     * Single-thread repeaters for the t and w keys; non-null means running, and the stop methods
     * null them so the next start builds a fresh executor.
     */
    private ScheduledExecutorService upWheelExecutor, downWheelExecutor;
    /**
     * Posted by startScan as the scan timeout; it stops scanning and reports onClosed only when no
     * device was listed.
     */
    private Runnable cancelScanTask = new Runnable() {
        @Override
        public void run() {
            Logger4.debug(TAG, "cancelScanTask: ");
            DeviceManager.getInstance().cancelScan();
            if (scannedDevices.isEmpty()) {
                listener.onClosed();
            }
        }
    };
    /**
     * Raised by resetToHome before it cancels, so the finish hooks of the cancelled move neither
     * report angles nor chain a second leg; cleared in onSubscribe when the next move starts.
     */
    boolean homingInProgress = false;
    /**
     * Pitch, roll and yaw read when the device is bound; every relative angle that is reported or
     * reset is measured from this origin.
     */
    private GimbalCoordinate currentGimbal = new GimbalCoordinate();
    /**
     * Package-visible so MoveFinishAction can post delayed reports; it also runs the move-stop
     * timers and the scan timeout.
     */
    Handler workerHandler;
    /**
     * Parameter of the last accepted dial rotation; -1 means none yet, so the first rotation only
     * sets the baseline.
     */
    private int lastWheelEventTime = -1;
    /**
     * A change of at most 400 between rotation parameters is ignored; one above 30000 only
     * restarts the baseline.
     */
    private final int wheelRepeatDelayMs = 400;
    private final int wheelIdleTimeoutMs = 30_000;
    /**
     * Last measured offset from origin, used as the starting point when command 234 plans an
     * absolute move; its halves are nulled on state 0, so the next plan moves the full requested
     * angle.
     */
    private ConfigValue lastReportedConfig = new ConfigValue();
    /**
     * Copy of the latest requested target; the next report takes its horizontal direction to
     * choose the side of ±180, then clears it.
     */
    private ConfigValue pendingTargetConfig = null;
    private final int maxFineTuneCount = 2;
    /**
     * Correction moves made since the last report that was sent; reset to 0 when a report goes
     * out.
     */
    private int fineTuneAttempts = 0;

    /**
     * The worker thread starts at construction; release quits and joins it.
     */
    public ZhiyunDeviceManager() {
        workerThread = new HandlerThread("zhiyun manager");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    /**
     * Stops the current move; without a device it does nothing.
     */
    private void cancelMove() {
        if (device == null) return;
        Logger4.debug(TAG, "cancelMove! ");
        if (moveDisposable != null) {
            // moveDisposable is cleared before dispose so the doFinally in onHomeMoveFinished sees
            // null and does not start the horizontal leg of a cancelled two-leg move.
            Disposable disposable = moveDisposable;
            moveDisposable = null;
            disposable.dispose();
        }
        device.cancelMove();
    }

    /**
     * Plans one axis from the target behavior and the last measured one, returning the rate move
     * and its duration at speed 1. It returns null when the target is missing or already reached,
     * when the two directions are neither equal nor opposite, or when the time truncates to zero.
     */
    private MoveCommand checkMoveBehavior(Behavior behavior, Behavior lastBehavior) {
        Logger4.debug(TAG, "checkCompletableByBehavior. behavior=  " + behavior + ", lastBehavior = " + lastBehavior);
        MoveCommand command = new MoveCommand();
        if (behavior == null) return null;
        int executeDirection = behavior.direction;
        float executeAngle = behavior.angle;
        // lastDirection is the opposite of the target direction, not the direction of
        // lastBehavior.
        int lastDirection = oppositeDirection(executeDirection);
        if (lastBehavior != null) {
            float lastAngle = lastBehavior.angle;
            int initDirection = lastBehavior.direction;
            // On the same side the move is the difference: last 3/50 and target 3/30 give 20 > 0,
            // so the direction flips to 2 for 20 degrees; last 3/30 and target 3/50 give -20,
            // which keeps direction 3 for 20 degrees.
            if (initDirection == behavior.direction) {
                if (lastAngle == executeAngle) {
                    return null;
                }
                executeAngle = lastAngle - behavior.angle;
                if (executeAngle > 0) executeDirection = lastDirection;
                executeAngle = Math.abs(executeAngle);
            } else if (initDirection == lastDirection) {
                executeAngle = lastAngle + behavior.angle;
            } else {
                return null;
            }
        }
        // Correct the rotation direction and angle when the rotation angle
        // is greater than 180 degrees
        if ((executeDirection == 2 || executeDirection == 3)
                && Math.abs(executeAngle) > 180) {
            Logger4.debug(TAG, "reverse the direction and modify the execute angle. before = " + executeAngle + ", " + executeDirection);
            // 5 - d swaps 2 and 3; e.g. direction 2 by 200 degrees becomes direction 3 by
            // normalizeAngle(160) = 160.
            executeDirection = 5 - executeDirection;
            executeAngle = normalizeAngle(360 - executeAngle);
        }
        // Yaw turns at 46 degrees per second in computeMoveTimeMs, so 20 yaw degrees take 434 ms.
        long timeMs = computeMoveTimeMs(executeDirection, executeAngle, 1.0f);
        if (timeMs == 0) {
            Logger4.debug(TAG, "no need move ");
            return null;
        }
        // The Completable only spins the axis; the stop comes from disposing it after timeMs.
        command.completable = createMoveCompletable(executeDirection, 1.0f);
        if (command.completable == null) {
            return null;
        }
        command.timeMs = timeMs;
        Logger4.debug(TAG, "checkCompletableByBehavior. timeMs=  " + timeMs + " , executeAngle = " + executeAngle + ", executeDirection = " + executeDirection);
        return command;
    }

    /**
     * Subscribes a move with no target attached; the finish hook still runs and, unless homing,
     * later calls reportAngleTo(false, null), which sends the measured offset as it is.
     */
    private void subscribeMove(Completable completable, long timeMs) {
        subscribeMoveWithCallback(completable, timeMs, false, null);
    }

    /**
     * Runs a move on the io scheduler and arranges its stop. onSubscribe records the disposable
     * and, unless timeMs is -1, posts a disposal after timeMs on the worker Handler; with -1 the
     * move runs until cancelMove. MoveFinishAction runs whether the move ends or is disposed.
     */
    private void subscribeMoveWithCallback(Completable completable, long timeMs, boolean reportAngle, ConfigValue angleConfig) {
        Logger4.debug(TAG, "commonSubscribe timeMs = " + timeMs);
        completable.subscribeOn(Schedulers.io())
                .doFinally(new MoveFinishAction(this, reportAngle, angleConfig))
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // A new move ends any homing phase, so its own finish hook will report
                        // again.
                        homingInProgress = false;
                        moveDisposable = d;
                        if (timeMs != -1) {
                            workerHandler.postDelayed(() -> {
                                if (!d.isDisposed()) d.dispose();
                            }, timeMs);
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger4.debug(TAG, "Move completed = ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger4.error(TAG, "Move failed = " + e.getLocalizedMessage());
                    }
                });
    }

    /**
     * Snapshot of an SDK device for the listener; a null device gives null. The connection state
     * is 1 if connected and 3 otherwise, and handleDeviceState overwrites it.
     */
    private ConnectionState buildDeviceInfo(Device device) {
        if (device == null) return null;
        ConnectionState info = new ConnectionState();
        info.setIdentifier(device.getIdentifier());
        info.setManufacturer(0);
        info.setMarketingName(device.marketingName());
        info.setRssi(device.getRSSI());
        info.setModelName(device.getModelName());
        info.setConnectionState(device.isConnected() ? 1 : 3);
        return info;
    }


    /**
     * Direction codes: 0 and 1 move pitch at +speed and -speed, and 2 and 3 move yaw at -speed and
     * +speed. Any other code gives null, which the planners treat as no move and
     * moveJoyStickWithSpeed treats as a stop.
     */
    private Completable createMoveCompletable(int direction, float speed) {
        if (direction == 0) {
            return device.movePitchAtRate(speed);
        } else if (direction == 1) {
            return device.movePitchAtRate(-speed);
        } else if (direction == 2) {
            return device.moveYawAtRate(-speed);
        } else if (direction == 3) {
            return device.moveYawAtRate(speed);
        }
        return null;
    }

    /**
     * Pairs 0 with 1 and 2 with 3; any unknown code maps to 0.
     */
    private int oppositeDirection(int direction) {
        if (direction == 0) {
            return 1;
        } else if (direction == 1) {
            return 0;
        } else if (direction == 2) {
            return 3;
        } else if (direction == 3) {
            return 2;
        }
        return 0;
    }

    /**
     * Duration in ms, truncated, to cover angle at the given speed fraction: e.g. 60 pitch degrees
     * at 0.6 give 60000 / 26 / 0.6 = 3846 ms, and a yaw angle below 0.046 degrees at speed 1 gives
     * 0.
     */
    private long computeMoveTimeMs(int direction, float angle, float speed) {
        float ratePerSecond = 46f;
        if (direction == 0 || direction == 1) {
            ratePerSecond = 26f;
        }
        return (long) (angle * 1000 / ratePerSecond / speed);
    }

    /**
     * Second half of a Smooth 5 pitch joystick move, run after the angle read: angle1 is the
     * current pitch, and the limit is -90 for direction 1 and +90 otherwise. Within tolerance of
     * the limit nothing moves. With delayGetAngle the caller's time is kept; otherwise the move
     * runs just long enough to reach the limit, e.g. pitch 30 in direction 0 at speed 0.6 leaves
     * 60 degrees and 3846 ms.
     */
    private void adjustJoyStickMove(int direction, boolean delayGetAngle, final Completable completable, long timeMs, float speed,
                                    float angle1, float angle2, float angle3) {
        Logger4.debug(TAG, "joyStickMove after pitch = " + angle1 + ", roll = " + angle2 + " , yaw = " + angle3);
        int maxAngle = 90;
        if (direction == 1) maxAngle = -90;
        float diff = Math.abs(maxAngle - angle1);
        if (Float.compare(diff, angleTolerance) < 0) {
            Logger4.debug(TAG, "Has reached the limited place");
            return;
        }
        if (delayGetAngle) {
            subscribeMove(completable, timeMs);
            return;
        }
        long exeTimeMs = computeMoveTimeMs(direction, diff, speed);
        Logger4.debug(TAG, "joyStickMove diff = " + diff + " ,  exeTimeMs = " + exeTimeMs);
        subscribeMove(completable, exeTimeMs);
    }

    /**
     * Runs as the doFinally of the vertical leg in a two-leg move. It starts the horizontal leg
     * with the report attached only if homing has not begun and cancelMove has not cleared
     * moveDisposable; a timed stop of the vertical leg leaves the field set, so the chain
     * continues.
     */
    private void onHomeMoveFinished(MoveCommand command, boolean reportAngle, ConfigValue angleConfig) throws Exception {
        Logger4.debug(TAG, "moveToSpecifyAngle doFinally: " + homingInProgress);
        if (!homingInProgress && moveDisposable != null) {
            subscribeMoveWithCallback(command.completable, command.timeMs, reportAngle, angleConfig);
        }
    }

    /**
     * Stores the reading taken at bind time as the origin; angle1, angle2 and angle3 are pitch,
     * roll and yaw.
     */
    private void updateGimbalAngle(float angle1, float angle2, float angle3) {
        currentGimbal.pitch = angle1;
        currentGimbal.roll = angle2;
        currentGimbal.yaw = angle3;
        Logger4.debug(TAG, "onDeviceConnected after pitch = " + angle1 + ", roll = " + angle2 + " , yaw = " + angle3);
    }

    /**
     * Turns the current reading into offsets from origin, then either re-aims toward callbackValue
     * or records the offsets and sends them as JSON.
     */
    private void reportGimbalCoordinate(boolean fineTune, ConfigValue callbackValue, float angle1, float angle2, float angle3) {
        Logger4.debug(TAG, "reportGimbalCoordinate current coordinate: pitch = " + angle1 + ", roll = " + angle2 + " , yaw = " + angle3);
        ConfigValue valueBean = new ConfigValue();
        float verticalAngle = angle1 - currentGimbal.pitch;
        Behavior verticalCoordinate = new Behavior();
        // Vertical: a negative pitch offset is direction 1 and anything else direction 0, with the
        // angle normalized to whole degrees.
        verticalCoordinate.angle = Math.abs(normalizeAngle(verticalAngle));
        verticalCoordinate.direction = verticalAngle < 0 ? 1 : 0;
        // Horizontal: the yaw offset is wrapped into (-180, 180]; e.g. yaw 10 against origin 350
        // gives -340, which wraps to 20, so the result is direction 3 at 20 degrees.
        float horizontalAngle = angle3 - currentGimbal.yaw;
        Behavior horizontalCoordinate = new Behavior();
        horizontalCoordinate.angle = normalizeAngle(horizontalAngle);
        horizontalCoordinate.direction = horizontalCoordinate.angle < 0 ? 2 : 3;
        horizontalCoordinate.angle = Math.abs(horizontalCoordinate.angle);
        valueBean.vertical = verticalCoordinate;
        valueBean.horizontal = horizontalCoordinate;
        // If the target was missed beyond tolerance, move again from the measured offset to the
        // target and return without reporting. The correction keeps fine-tune on only while
        // fineTuneAttempts is at most 2, so the report after the third correction is sent whatever
        // its error.
        if (fineTune && needFineTune(callbackValue, valueBean)) {
            moveToSpecifyAngle(callbackValue, valueBean, ++fineTuneAttempts <= maxFineTuneCount, callbackValue);
            return;
        } else {
            fineTuneAttempts = 0;
            // The measured offset, stored before the override below, is what the next absolute
            // move plans from.
            lastReportedConfig = valueBean;
        }
        ConfigValue resultConfigValueBean = ConfigValue.copyOf(valueBean);
        // After a requested move, the report keeps the requested horizontal side, and if the
        // measured sign disagrees the angle is set to 180. E.g. target direction 2 with a measured
        // +178 is reported as direction 2 at 180.
        if (pendingTargetConfig != null && pendingTargetConfig.horizontal != null) {
            resultConfigValueBean.horizontal.direction = pendingTargetConfig.horizontal.direction;
            resultConfigValueBean.horizontal.angle = normalizeAngle(horizontalAngle);
            if (resultConfigValueBean.horizontal.direction == 2) {
                if (resultConfigValueBean.horizontal.angle > 0) {
                    resultConfigValueBean.horizontal.angle = 180;
                }
            } else {
                if (resultConfigValueBean.horizontal.angle < 0) {
                    resultConfigValueBean.horizontal.angle = 180;
                }
            }
            resultConfigValueBean.horizontal.angle = Math.abs(resultConfigValueBean.horizontal.angle);
            // Cleared so later reports use the measured direction again.
            pendingTargetConfig = null;
        }
        String reportString = JsonUtils.toJson(resultConfigValueBean);
        Logger4.debug(TAG, "reportGimbalCoordinate reportString: " + reportString);
        AgoraRemoteControlApi.getInstance().sendGimbalAngle(reportString);
    }

    /**
     * Plans the return to origin from the current reading. Offsets are left unwrapped, and each
     * direction code is the opposite of the one reportGimbalCoordinate gives for the same sign;
     * they are moved through moveToSpecifyAngle with no previous behavior. The zero target is
     * passed as callbackValue, so the finish report checks the result against the origin.
     */
    private void resetLocation(float angle1, float angle2, float angle3) {
        Logger4.debug(TAG, "resetLocation after pitch = " + angle1 + ", roll = " + angle2 + " , yaw = " + angle3);
        ConfigValue valueBean = new ConfigValue();
        float verticalAngle = angle1 - currentGimbal.pitch;
        Behavior verticalCoordinate = new Behavior();
        verticalCoordinate.angle = Math.abs(verticalAngle);
        verticalCoordinate.direction = verticalAngle > 0 ? 1 : 0;
        float horizontalAngle = angle3 - currentGimbal.yaw;
        Behavior horizontalCoordinate = new Behavior();
        horizontalCoordinate.angle = Math.abs(horizontalAngle);
        horizontalCoordinate.direction = horizontalAngle > 0 ? 2 : 3;
        valueBean.vertical = verticalCoordinate;
        valueBean.horizontal = horizontalCoordinate;
        ConfigValue configValue = new ConfigValue();
        Behavior resetVerticalCoordinate = new Behavior();
        Behavior resetHorizontalCoordinate = new Behavior();
        resetVerticalCoordinate.angle = 0;
        resetVerticalCoordinate.direction = 1;
        resetHorizontalCoordinate.angle = 0;
        resetHorizontalCoordinate.direction = 2;

        configValue.vertical = resetVerticalCoordinate;
        configValue.horizontal = resetHorizontalCoordinate;
        moveToSpecifyAngle(valueBean, null, true, configValue);
    }

    /**
     * Repeater tick for the w key, run on its executor thread; wheelUpTick below does the same for
     * the t key with onPause2.
     */
    private void wheelDownTick() {
        listener.onStop2();
    }

    private void wheelUpTick() {
        listener.onPause2();
    }

    /**
     * Compares the target (first argument) with the measured offset (second) per axis: same
     * direction subtracts the angles and different directions add them, then the result is
     * wrapped. E.g. target yaw 3/90 and measured 3/84 leave 6 > 4, so it re-aims. Null on either
     * side means no correction.
     */
    private boolean needFineTune(ConfigValue resultConfigValueBean, ConfigValue resultCheckBean) {
        Logger4.debug(TAG, "needFineTune execute time: " + fineTuneAttempts);
        if (resultConfigValueBean == null || resultCheckBean == null) return false;
        float pitchExecuteAngle = normalizeAngle(resultCheckBean.vertical.direction == resultConfigValueBean.vertical.direction ? resultConfigValueBean.vertical.angle - resultCheckBean.vertical.angle : resultConfigValueBean.vertical.angle + resultCheckBean.vertical.angle);
        float yawExecuteAngle = normalizeAngle(resultCheckBean.horizontal.direction == resultConfigValueBean.horizontal.direction ? resultConfigValueBean.horizontal.angle - resultCheckBean.horizontal.angle : resultConfigValueBean.horizontal.angle + resultCheckBean.horizontal.angle);
        Logger4.debug(TAG, "check result:  resultCheckBean = " + resultConfigValueBean + ", resultConfigValueBean = " + resultCheckBean);
        if (Float.compare(Math.abs(pitchExecuteAngle), angleTolerance) > 0 || Float.compare(Math.abs(yawExecuteAngle), angleTolerance) > 0) {
            Logger4.debug(TAG, "needFineTune !");
            return true;
        }
        return false;
    }

    /**
     * Wraps into (-180, 180] and rounds to an int: 190 becomes -170, -180 becomes 180 and 540
     * becomes 180; rounding means an error of 4.4 becomes 4 and passes the tolerance test.
     */
    private int normalizeAngle(float yawExecuteAngle) {
        yawExecuteAngle = yawExecuteAngle % 360;
        if (yawExecuteAngle > 180) {
            yawExecuteAngle = (float) (yawExecuteAngle - 360);
        } else if (yawExecuteAngle <= -180) {
            yawExecuteAngle = (float) (yawExecuteAngle + 360);
        }
        return Math.round(yawExecuteAngle);
    }

    /**
     * Makes the given device current and wires its callbacks. isSmooth5 is set here, and the
     * origin is read asynchronously, so until that reading arrives currentGimbal still holds the
     * previous values.
     */
    private void bindDevice(Device device) {
        this.device = device;
        String modelName = device.getModelName();
        isSmooth5 = !TextUtils.isEmpty(modelName) && modelName.toUpperCase().contains(smoothModelName);
        device.getAngle((angle1, angle2, angle3) -> updateGimbalAngle(angle1, angle2, angle3));
        device.setFuncListener(new Device.FuncListener() {
            @Override
            public void onFuncEvent(int paramInt, int paramInt2) {
                Logger4.debug(TAG, "onFuncEvent: code = " + paramInt + ", param = " + paramInt2);
                handleFuncEvent(paramInt, paramInt2);
            }
        });
        device.setKeyListener(new Device.KeyListener() {
            @Override
            public void onKeyEvent(int key, int action, int param) {
                String message = describeKeyCode(key) + "  " + describeKeyAction(action);
                Logger4.debug(TAG, "onKeyEvent: " + message + ", " + param);
                handleKeyEvent(key, action);
            }
        });
        // Working-mode changes are only logged.
        device.setWorkingModeChangedCallback(new Callback<WorkingMode>() {
            @Override
            public void call(WorkingMode workingMode) {
                switch (workingMode) {
                    case L:
                        Logger4.debug(TAG, "Lock Mode");
                        break;
                    case F:
                        Logger4.debug(TAG, "Follow Mode");

                        break;
                    case PF:
                        Logger4.debug(TAG, "Pan Follow Mode");

                        break;
                    case GO:
                        Logger4.debug(TAG, "PhoneGo Mode");

                        break;
                    case V:
                        Logger4.debug(TAG, "V Vortex Mode");

                        break;
                    case POV:
                        Logger4.debug(TAG, "POV Mode");

                        break;
                }
            }
        });
    }

    /**
     * Entry point for DelayedReportTask: it reads the angle and hands it to
     * reportGimbalCoordinate, and does nothing without a bound Smooth 5.
     */
    void reportAngleTo(boolean fineTune, ConfigValue callbackValue) {
        if (device != null && isSmooth5) {
            device.getAngle((angle1, angle2, angle3) -> reportGimbalCoordinate(fineTune, callbackValue, angle1, angle2, angle3));
        }
    }

    /**
     * homingInProgress is raised before cancelMove so the cancelled move's finish hooks stay
     * silent. A Smooth 5 gets a relative return to origin planned from a fresh reading; other
     * models get device.moveTo with rates 0.1 and 500 passed through, and its result is only
     * logged.
     */
    private void resetToHome() {
        if (device == null) return;
        homingInProgress = true;
        cancelMove();
        if (isSmooth5) {
            device.getAngle((angle1, angle2, angle3) -> resetLocation(angle1, angle2, angle3));
        } else {
            float pitchBackRate = 0.1f, rollBackRate = 0.1f, yawBackRate = 0.1f;
            device.moveTo(pitchBackRate, rollBackRate, yawBackRate, 500, new Callback<Boolean>() {
                @Override
                public void call(Boolean b) {
                    Logger4.debug(TAG, b ? "Move completed" : "Move failed");
                }
            });
        }
    }

    private void handleFuncEvent(@DialEventCode int code, int parameter) {
        switch (code) {
            case DIAL_PRESS_CODE:
                listener.onResume2();
                break;
            case DIAL_RELEASE_CODE:
            case DIAL_CANCEL_CODE:
                listener.onReset();
                break;
            case DIAL_UP_START_CODE:
                listener.onPause2();
                break;
            case DIAL_UP_STOP_CODE:
                listener.onStop2();
                break;
            case DIAL_ROTATE_CODE:
                // Rotation compares the parameter with the last accepted one. E.g. with baseline
                // 1000, a value of 1500 differs by 500 > 400, so it fires onStop2 for the increase
                // and becomes the baseline; a following 1300 differs by 200 and is dropped without
                // moving the baseline.
                if (lastWheelEventTime == -1) {
                    lastWheelEventTime = parameter;
                    return;
                }
                int diffMs = Math.abs(parameter - lastWheelEventTime);
                //big than 30000ms,than Reset lastWheelEventTime
                if (diffMs > wheelIdleTimeoutMs) {
                    lastWheelEventTime = parameter;
                    return;
                }
                if (diffMs > wheelRepeatDelayMs) {
                    if (parameter > lastWheelEventTime) {
                        listener.onStop2();
                    } else {
                        listener.onPause2();
                    }
                    lastWheelEventTime = parameter;
                }
                break;
            case DIAL_RESET_CODE:
            default:
                break;
        }
    }

    /**
     * Text for logs only; handleKeyEvent matches the raw codes itself.
     */
    private String describeKeyAction(int action) {
        switch (action) {
            case 0x0B01:
                return "Pressed";
            case 0x0B02:
                return "Released";
            case 0x0B03:
                return "Clicked";
            case 0x0B04:
                return "press 1s";
            case 0x0B05:
                return "press 2s";
            case 0x0B06:
                return "double click";
            case 0x0B07:
                return "triple click";
            default:
                return "Failed";
        }
    }

    private String describeKeyCode(int keyCode) {
        switch (keyCode) {
            case 0x0A01:
                return "up";
            case 0x0A02:
                return "down";
            case 0x0A03:
                return "mode";
            case 0x0A04:
                return "left";
            case 0x0A05:
                return "right";
            case 0x0A06:
                return "photos";
            case 0x0A07:
                return "t";
            case 0x0A08:
                return "w";
            case 0x0A09:
                return "cw";
            case 0x0A0A:
                return "ccw";
            case 0x0A0B:
                return "fn";
            case 0x0A0C:
                return "menu";
            case 0x0A0D:
                return "disp";
            case 0x0A0E:
                return "flash";
            case 0x0A0F:
                return "switch";
            case 0x0A10:
                return "record";
            case 0x0A11:
                return "side cw";
            case 0x0A12:
                return "side ccw";
            case 0x0A13:
                return "zoom cw";
            case 0x0A14:
                return "zoom ccw";
            case 0x0A15:
                return "focus cw";
            case 0x0A16:
                return "focus ccw";
        }
        return "Failed";
    }

    /**
     * The t and w keys start or stop opposite repeaters, and each first stops the other so only
     * one runs; a click starts a repeater and a release stops it. The photos key maps click,
     * double click and 1 s press to onResume2, onReset and onStart2, while record reacts only to a
     * 1 s press.
     */
    private void handleKeyEvent(int key, int action) {
        switch (key) {
            case 0x0A07:
                stopWheelDown();
                if (action == 0x0B03) {
                    startWheelUp();
                } else if (action == 0x0B02) {
                    stopWheelUp();
                }
                break;
            case 0x0A08:
                stopWheelUp();
                if (action == 0x0B03) {
                    startWheelDown();
                } else if (action == 0x0B02) {
                    stopWheelDown();
                }
                break;
            case 0x0A06:
                if (action == 0x0B03) {
                    listener.onResume2();
                } else if (action == 0x0B06) {
                    listener.onReset();
                } else if (action == 0x0B04) {
                    listener.onStart2();
                }
                break;
            case 0x0A10:
                if (action == 0x0B04) {
                    listener.onStart2();
                }
                break;
        }
    }

    /**
     * Maps SDK states to listener states: 0 reports 3 and also drops the state listener and the
     * last measured offset, 1 reports 0, 2 binds and reports 1, 3 reports 2, and any other value
     * reports 3. The current device is cleared only if it is the one changing.
     */
    private void handleDeviceState(Device device, int state) {
        ConnectionState deviceInfo = buildDeviceInfo(device);
        int finalState = 3;
        switch (state) {
            case 0:
                if (device == this.device) this.device = null;
                lastReportedConfig.horizontal = null;
                lastReportedConfig.vertical = null;
                device.setStateListener(null);
                break;
            case 1:
                if (device == this.device) this.device = null;
                finalState = 0;
                break;
            case 2:
                bindDevice(device);
                finalState = 1;
                break;
            case 3:
                if (device == this.device) this.device = null;
                finalState = 2;
                break;
        }
        deviceInfo.setConnectionState(finalState);
        listener.onFrame(deviceInfo);
    }

    /**
     * Starts the connection and binds at once only for a device that is not yet connected; an
     * already connected one is bound only by a later state 2 event. Scanning is cancelled in both
     * cases.
     */
    public void connectDevice(@NonNull Device device) {
        if (!device.isConnected()) {
            device.connect();
            bindDevice(device);
        }
        device.setStateListener(new Device.StatusListener() {
            @Override
            public void onStateChanged(int state) {
                Logger4.debug(TAG, "onStateChanged: state = " + state);
                handleDeviceState(device, state);
            }
        });
        DeviceManager.getInstance().cancelScan();
    }

    /**
     * Continuous joystick move at speed 0.6 with no time limit (-1): it runs until cancelMove, or
     * for Smooth 5 pitch until the computed time to the limit.
     */
    public void moveJoyStick(int direction) {
        moveJoyStickWithSpeed(direction, 0.6f, -1, false);
    }

    /**
     * Refuses while the device reports moving or a subscription is live, so overlapping commands
     * are dropped, not queued.
     */
    public void moveJoyStickWithSpeed(int direction, float speed, long timeMs, boolean needFineTune) {
        if (device == null || device.isMoving()) {
            Logger4.debug(TAG, "joyStickMove is moving");
            return;
        }
        if (moveDisposable != null && !moveDisposable.isDisposed()) {
            Logger4.debug(TAG, "joyStickMove is moving");
            return;
        }
        final Completable completable = createMoveCompletable(direction, speed);
        // An unknown direction yields no Completable and acts as a stop.
        if (completable == null) {
            cancelMove();
            return;
        }
        Logger4.debug(TAG, "Move joyStickMove = " + direction + ", timeMs = " + timeMs);
        // Pitch on a Smooth 5 first reads the angle so adjustJoyStickMove can apply the ±90 limit;
        // yaw, and any move on other models, starts at once.
        if (isSmooth5 && (direction == 0 || direction == 1)) {
            device.getAngle((angle1, angle2, angle3) -> adjustJoyStickMove(direction, needFineTune, completable, timeMs, speed, angle1, angle2, angle3));
        } else {
            subscribeMove(completable, timeMs);
        }

    }

    /**
     * Short nudge at speed 0.3 lasting timeMs; passing true makes adjustJoyStickMove keep timeMs
     * instead of running to the pitch limit.
     */
    public void moveJoyStickTimed(int direction, int timeMs) {
        moveJoyStickWithSpeed(direction, 0.3f, timeMs, true);
    }

    /**
     * Plans the vertical and horizontal legs with checkMoveBehavior against checkBean and runs
     * them one after the other, never together, and the report with callbackValue follows the last
     * leg. It refuses while busy and does nothing if neither axis needs to move.
     */
    public void moveToSpecifyAngle(@NonNull ConfigValue configValue, @Nullable ConfigValue checkBean, boolean needFineTune, final ConfigValue callbackValue) {
        if (device == null || device.isMoving()) {
            Logger4.debug(TAG, "moveToSpecifyAngle is moving");
            return;
        }
        if (moveDisposable != null && !moveDisposable.isDisposed()) {
            Logger4.debug(TAG, "moveToSpecifyAngle is moving");
            return;
        }
        ZhiyunDeviceManager.Behavior verticalBehavior = configValue.getVertical();
        ZhiyunDeviceManager.Behavior horizontalBehavior = configValue.getHorizontal();
        if (TextUtils.isEmpty(getMoveLimitsJson())) return;
        final MoveCommand verticalCommand = checkMoveBehavior(verticalBehavior, checkBean == null ? null : checkBean.getVertical());
        final MoveCommand horizontalCommand = checkMoveBehavior(horizontalBehavior, checkBean == null ? null : checkBean.getHorizontal());
        if (verticalCommand == null && horizontalCommand == null) {
            return;
        }
        if (verticalCommand != null && horizontalCommand != null) {
            // The vertical leg runs first and its doFinally starts the horizontal leg; it carries
            // no report hook of its own.
            verticalCommand.completable.doFinally(() -> onHomeMoveFinished(horizontalCommand, needFineTune, callbackValue)).subscribeOn(Schedulers.io()).subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable d) {
                    Logger4.debug(TAG, "moveToSpecifyAngle onSubscribe");
                    homingInProgress = false;
                    moveDisposable = d;
                    // Stops the vertical spin after its planned time; this disposal leaves
                    // moveDisposable set, so the horizontal leg follows.
                    workerHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!d.isDisposed()) {
                                d.dispose();
                            }
                        }
                    }, verticalCommand.timeMs);
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {
                    moveDisposable.dispose();
                }
            });
        } else if (verticalCommand != null) {
            subscribeMoveWithCallback(verticalCommand.completable, verticalCommand.timeMs, needFineTune, callbackValue);
        } else {
            subscribeMoveWithCallback(horizontalCommand.completable, horizontalCommand.timeMs, needFineTune, callbackValue);
        }
    }

    @Override
    public void setListener(@NonNull FrameListener listener) {
        this.listener = listener;
    }

    @Override
    public String getMoveLimitsJson() {
        if (device != null && isSmooth5) {
            return "{\"0\":{\"max\":\"90\",\"min\":\"0\"},\"1\":{\"max\":\"90\",\"min\":\"0\"},\"2\":{\"max\":\"180\",\"min\":\"0\"},\"3\":{\"max\":\"180\",\"min\":\"0\"}}";
        }
        return "{\"0\":{\"max\":\"0\",\"min\":\"0\"},\"1\":{\"max\":\"0\",\"min\":\"0\"},\"2\":{\"max\":\"0\",\"min\":\"0\"},\"3\":{\"max\":\"0\",\"min\":\"0\"}}";
    }

    @Override
    public void onRemoteCommand(Object object, int controlCmd) {
        if (controlCmd == 228) {
            resetToHome();
            return;
        }
        try {
            Logger4.debug(TAG, "parseRemoteCommand value " + object);
            String valueString = JsonUtils.toJson(object);
            if (controlCmd == 234 && isSmooth5) {
                ConfigValue configValue = JsonUtils.fromJson(valueString, ConfigValue.class);
                if (configValue == null) {
                    Logger4.error(TAG, "parse specify angle failed  " + valueString);
                    return;
                }
                // The copy serves as both the fine-tune target and pendingTargetConfig; copyOf
                // fills a missing axis with a direction -1 behavior, so that axis is not moved.
                ConfigValue callbackValue = ConfigValue.copyOf(configValue);
                pendingTargetConfig = callbackValue;
                moveToSpecifyAngle(configValue, lastReportedConfig, true, callbackValue);
            } else {
                JSONObject jsonObject = new JSONObject(valueString);
                int direction = jsonObject.optInt("direction");
                int event = jsonObject.optInt("event");
                if (controlCmd == 226) {
                    if (event == 1) {
                        moveJoyStick(direction);
                    } else {
                        cancelMove();
                    }
                } else if (controlCmd == 227) {
                    moveJoyStickTimed(direction, 10);
                } else if (device != null) {
                    device.getAngle((angle1, angle2, angle3) -> Logger4.debug(TAG, "parseRemoteCommand before pitch = " + angle1 + ", roll = " + angle2 + " , yaw = " + angle3));
                }
            }

        } catch (JSONException exception) {
            Logger4.error(TAG, "parseRemoteCommand failed " + exception.getMessage());
        }
    }

    @Override
    public void setTimeout(long timeMs) {
        startScan(timeMs);
    }

    @Override
    public void disconnectDevice(@Nullable ConnectionState info) {
        if (info == null) {
            if (device != null) {
                device.disconnect();
            }
            return;
        }
        Device device = DeviceManager.getInstance().queryDevice(info.getIdentifier());
        if (device != null) {
            device.disconnect();
        }
    }

    /**
     * Checks BLE support, adapter on, location service and location permission in that order,
     * reports the first failure through onError and then does not scan.
     */
    public void startScan(long timeMs) {
        if (!BTUtil.isSupportBle()) {
            listener.onError(TVUApplication.getAppContext().getString(R.string.str_zy_scan_error_bluetooth_not_support));
            return;
        }

        if (!BTUtil.isOpened()) {
            listener.onError(TVUApplication.getAppContext().getString(R.string.str_zy_scan_error_bluetooth_not_open));
            return;
        }
        if (!BTUtil.isLocationProviderOk(TVUApplication.getAppContext())) {
            listener.onError(TVUApplication.getAppContext().getString(R.string.str_zy_scan_error_location_service_not_open));
            return;
        }
        if (!BTUtil.isLocationPermissionOk(TVUApplication.getAppContext())) {
            listener.onError(TVUApplication.getAppContext().getString(R.string.str_zy_scan_error_location_no_permission));
            return;
        }
        // The list restarts with the bound device, if any, so it is listed before any scan result.
        scannedDevices.clear();
        if (device != null) {
            scannedDevices.add(buildDeviceInfo(device));
            listener.onFramesReady(scannedDevices);
        }
        DeviceManager.getInstance().setScanCallback(new DeviceManager.ScanCallback() {
            @Override
            public void onCallback(Device device) {
                Logger4.debug(TAG, "onCallback: " + device.getModelName());
                ConnectionState deviceInfo = buildDeviceInfo(device);
                // Duplicates are filtered with contains, which compares through ConnectionState's
                // equals.
                if (!scannedDevices.contains(deviceInfo)) {
                    scannedDevices.add(deviceInfo);
                    listener.onFramesReady(scannedDevices);
                }
            }
        });
        DeviceManager.getInstance().scan(DeviceManager.DeviceType.BLE);
        // Removing the old timeout first makes a new scan restart the timer instead of being cut
        // short by an earlier one.
        workerHandler.removeCallbacks(cancelScanTask);
        workerHandler.postDelayed(cancelScanTask, timeMs);
        Logger4.debug(TAG, "scan: ");
    }

    /**
     * Fires onStop2 once, then repeats it every 50 ms after 800 ms on a dedicated thread; a second
     * call while the repeater runs is ignored.
     */
    public void startWheelDown() {
        if (downWheelExecutor == null) {
            listener.onStop2();
            downWheelExecutor = new ScheduledThreadPoolExecutor(1,
                    new NamedThreadFactory.Builder().setName("zy_wheel_down").build()
            );
            downWheelExecutor.scheduleAtFixedRate(
                    () -> wheelDownTick(), 800, 50, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public ConnectionState getCurrentDeviceInfo() {
        return buildDeviceInfo(device);
    }

    /**
     * Same as startWheelDown but repeats onPause2.
     */
    public void startWheelUp() {
        if (upWheelExecutor == null) {
            listener.onPause2();
            upWheelExecutor = new ScheduledThreadPoolExecutor(1,
                    new NamedThreadFactory.Builder().setName("zy_wheel_up").build()
            );
            upWheelExecutor.scheduleAtFixedRate(
                    () -> wheelUpTick(), 800, 50, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * shutdownNow stops further ticks, and nulling the field lets the next start build a new
     * executor.
     */
    public void stopWheelDown() {
        if (downWheelExecutor != null) {
            downWheelExecutor.shutdownNow();
            downWheelExecutor = null;
        }
    }

    @Override
    public void connectToDevice(@NonNull ConnectionState info) {
        Device newDevice = DeviceManager.getInstance().queryDevice(info.getIdentifier());
        if (newDevice == null) {
            info.setConnectionState(3);
            listener.onFrame(info);
            return;
        }
        if (device != null) {
            if (!device.equals(newDevice)) {
                device.disconnect();
            }
        }
        connectDevice(newDevice);
    }

    public void stopWheelUp() {
        if (upWheelExecutor != null) {
            upWheelExecutor.shutdownNow();
            upWheelExecutor = null;
        }
    }

    @Override
    public void stopScan() {
        workerHandler.removeCallbacks(cancelScanTask);
        DeviceManager.getInstance().cancelScan();
    }

    @Override
    public String[] getRequiredPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PERMISSIONS_S;
        }
        return PERMISSIONS_LEGACY;
    }

    @Override
    public void release() {
        stopScan();
        stopWheelUp();
        stopWheelDown();
        if (device != null) {
            device.disconnect();
            device = null;
        }
        isSmooth5 = false;
        if (workerThread != null) {
            workerThread.quitSafely();
            try {
                workerThread.join();
                workerThread = null;
                workerHandler = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One axis of a target or offset, serialized by Gson as direction and angle; -1 in both fields
     * marks an unset value.
     */
    static class Behavior {
        @SerializedName("direction")
        public int direction = -1;
        @SerializedName("angle")
        public float angle = -1;

        /**
         * Sets direction 1 but leaves angle at the unset value -1.
         */
        public void reset() {
            direction = 1;
            angle = -1;
        }

        @Override
        public String toString() {
            return "Behavior{" +
                    "direction=" + direction +
                    ", angle=" + angle +
                    '}';
        }

        /**
         * Null gives a fresh unset behavior, not null.
         */
        public static Behavior copyOf(Behavior behavior) {
            Behavior want = new Behavior();
            if (behavior != null) {
                want.direction = behavior.direction;
                want.angle = behavior.angle;
            }
            return want;
        }
    }

    /**
     * Pair of vertical and horizontal behaviors, used for requested targets, measured offsets and
     * report payloads alike.
     */
    static class ConfigValue {
        @SerializedName("vertical")
        private Behavior vertical;
        @SerializedName("horizontal")
        private Behavior horizontal;

        public ConfigValue() {
        }

        /**
         * Deep copy; each missing half becomes an unset Behavior, so a copy always has both
         * halves.
         */
        public static ConfigValue copyOf(ConfigValue valueBean) {
            ConfigValue want = new ConfigValue();
            if (valueBean != null) {
                want.vertical = Behavior.copyOf(valueBean.vertical);
                want.horizontal = Behavior.copyOf(valueBean.horizontal);
            }
            return want;
        }

        public Behavior getHorizontal() {
            return horizontal;
        }

        public Behavior getVertical() {
            return vertical;
        }

        public void setHorizontal(Behavior horizontal) {
            this.horizontal = horizontal;
        }

        public void setVertical(Behavior vertical) {
            this.vertical = vertical;
        }

        @Override
        public String toString() {
            return "ConfigurationValueBean{" +
                    "vertical=" + vertical +
                    ", horizontal=" + horizontal +
                    '}';
        }
    }

    /**
     * Origin angles in degrees as read from the device.
     */
    static class GimbalCoordinate {
        public float pitch;
        public float roll;
        public float yaw;

        @Override
        public String toString() {
            return "GimbalCoordinate{" +
                    "pitch=" + pitch +
                    ", roll=" + roll +
                    ", yaw=" + yaw +
                    '}';
        }
    }

    /**
     * A planned single-axis move: the rate Completable and how long to let it run, where -1 means
     * no timed stop.
     */
    static class MoveCommand {
        public Completable completable;
        public long timeMs = -1;
    }
}

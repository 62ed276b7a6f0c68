package com.gardario.android.anywhere;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.widget.TextView;
import com.android.vcamera.internal.ActivityCallback;
import com.android.vcamera.internal.AppConfig;
import com.android.vcamera.internal.AudioRecorder;
import com.android.vcamera.internal.ChatEngine;
import com.android.vcamera.internal.EventLogger;
import com.android.vcamera.internal.FrameTimer;
import com.android.vcamera.internal.IfbAudioPlayer;
import com.android.vcamera.internal.MediaMindStoryContract;
import com.android.vcamera.internal.NativeCaptureRenderEncPresenter;
import com.android.vcamera.internal.RvfManager;
import com.android.vcamera.internal.RvfPreviewView;
import com.android.vcamera.internal.VfbPopup;
import com.android.vcamera.internal.ViewCallback2;
import com.gardario.android.anywhere.component.NtpHelper;
import com.gardario.android.anywhere.oldviewholder.RightMenuViewHolder;
import com.gardario.android.anywhere.rtilCenter.TVURtilCenterApi;
import com.gardario.android.anywhere.webrtc.VoiceCallManager;
import com.gardario.android.engine.TVUEngine;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

public class OldRecorderActivity extends BaseRecorderActivity implements
		GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, View.OnClickListener,
		MediaMindStoryContract.Presenter,
		ViewCallback2, RvfPreviewView.VfbContainerChangeListener, ActivityCallback {

	private static final String FLASHLIGHT_TAG = "TVUFlashLight";
	private IfbAudioPlayer audioConfig = null;
	private TextView statusText2, bottomInfoText2, hintText;
	private View controlsView;
	private int currentWidth = 0;
	private int focusProgress = 0;
	private boolean isPreviewing = false;
	private boolean isRecording = false;
	private AppConfig cameraSettings2;
	long joinTimestamp = 0;
	private VfbPopup djiController;
	private View mLeftView;
	public static int liveRequestPending;
	public static int liveRequestSent;
	final private static int MSG_CODE_TWENTY_NINE = 29;
	final private static int DEFAULT_TIMEOUT = 30;
	public static boolean fullRecordEnabled;
	private RightMenuViewHolder mRightMenuHolder;
	private ScheduledExecutorService scheduledExecutor;
	private AlertDialog alertDialog;
	private int rotationDegrees = 180;
	private int settingMode = AppConfig.DEFAULT_SETTING;

	private AutoPanManager.AutoPanListener gestureListener = new AutoPanManager.AutoPanListener() {
		@Override
		public void onTargetMoved(Point center) {
			OldRecorderActivity.relaySetLayoutSize(OldRecorderActivity.this,center.x, center.y);
		}
	};

	/**
	 * Counts first, then sends, so message 7 carries 1 on the first run, 2 on the second, and so
	 * on.
	 */
	public class ElapsedTimerTask extends TimerTask {
		private int elapsedSeconds = 0;

		@Override
		public void run() {
			elapsedSeconds++;

			Message message = Message.obtain();
			message.what = 7;
			message.arg1 = elapsedSeconds;
			handler.sendMessage(message);
		}
	}

	/**
	 * Sends before counting, so message 1 carries 0 on the first run, unlike ElapsedTimerTask.
	 */
	public class TickTask extends TimerTask {
		private int tickCount = 0;

		@Override
		public void run() {
			Message message = Message.obtain();
			message.what = 1;
			message.arg1 = tickCount;
			tickCount++;
			handler.sendMessage(message);
		}
	}

	/**
	 * Runs once per timer period on the timer thread; UI work goes through handler messages or
	 * posts.
	 */
	public class StatusCheckTask extends TimerTask {
		private int statusTicks = 0;
		private boolean powerConnected = false;
		private int timeoutTicks = 0;
		private int powerDownTicks = 0;

		@Override
		public void run() {
			// Counter goes up every run; at 10 it resets to 0, so checkPeriodicStatus runs once
			// per ten runs.
			setScreenRotation(OldRecorderActivity.this,getSecondsElapsed(OldRecorderActivity.this) + 1);

			if (getSecondsElapsed(OldRecorderActivity.this) >= 10) {
				setScreenRotation(OldRecorderActivity.this,0);
				checkPeriodicStatus();
			}
			if (!NtpHelper.getInstance().isTimeLocked()) {
				NtpHelper.getInstance().requestSyncCheck();
			}

			onStatusTick();
			// Stores the message pipe state on every run, overwriting the previous value.
			getSharedPreferences("msg_pipe_sp", Context.MODE_PRIVATE).edit().putBoolean("msg_pipe_connection", TVUEngine.getInstance().IsMsgPipeConnectSuccess()).apply();

			// First check comes on the 11th run, then every 10th, because statusTicks is reset to
			// 0 and then incremented to 1 in the same run.
			if (statusTicks == 10) {
				powerConnected = FrameTimer.canRecord();
				// Messages 12 or 13 go out only when the value changes, not on every check.
				if (fullRecordEnabled != powerConnected) {
					fullRecordEnabled = powerConnected;

					if (powerConnected == false) {
						Message message = Message.obtain();
						message.what = 12;
						handler.sendMessage(message);
					} else {
						Message message = Message.obtain();
						message.what = 13;
						handler.sendMessage(message);
					}
				}

				statusTicks = 0;
			}
			statusTicks++;

			if (temperatureMonitor != null)
				temperatureMonitor.updateTemperature();

			if ((AudioRecorder.running.get() == true)
					&& (FrameTimer.running.get() == true || NativeCaptureRenderEncPresenter.cameraOpened
					.get() == true)) {
				onCaptureActive(true);
			}

			if (AppSettings.noSignalSpeedPending || AppSettings.dustproofSpeedPending) {
				Message message = Message.obtain();
				message.what = 18;
				handler.sendMessage(message);
			}

			// powerDownTicks counts consecutive runs with isC4Active while live; any inactive run
			// sets it back to 0.
			if ((AppSettings.liveStatus == 1) && (AppSettings.powerCheckMode == 1)) {
				if (isC4Active(OldRecorderActivity.this)) {
					powerDownTicks++;

					// Fires only at exactly 5. Later runs push the count past 5, so no second post
					// happens until the posted runnable resets it on the handler thread.
					if (powerDownTicks == 5){
						handler.post(new Runnable() {
							@Override
							public void run() {
								powerDownTicks = 0;
								toggleRecording();
								getCameraMenuList(OldRecorderActivity.this).refreshMenu(true);
								popMessageView.showMessage(R.string.tip_system_not_power);
							}
						});
					}
				} else {
					powerDownTicks = 0;
				}
			}

			if (liveRequestPending == 1) {
				if (AppSettings.liveStatus == 0) {// idle
					// Times out once timeoutTicks exceeds 8, which means about ten runs after the
					// request was sent. A flash tick of 1 forces the same path without logging a
					// failure.
					if (liveRequestSent == 1 && timeoutTicks > 8
							|| getFlashTick(OldRecorderActivity.this) == 1 ) {
						if (getFlashTick(OldRecorderActivity.this) == 0) {
							EventLogger.getInstance().logFailure("live_start",
									"status_timeout");
						}
						setElapsedSeconds(OldRecorderActivity.this,0);
						timeoutTicks = 0;
						Message message = Message.obtain();
						message.what = 5;
						handler.sendMessage(message);
					} else {
						timeoutTicks++;
					}
				} else if (AppSettings.liveStatus == 1) {// recording
					if (liveRequestSent == 1 && timeoutTicks > 8) {
						EventLogger.getInstance().logFailure("live_stop",
								"status_timeout");
						timeoutTicks = 0;
						Message message = Message.obtain();
						message.what = 6;
						handler.sendMessage(message);
					} else {
						timeoutTicks++;
					}
				} else {
					timeoutTicks = 0;
				}
			} else {
				liveRequestSent = 0;
				timeoutTicks = 0;
			}

			// The record name is checked every other run: the counter alternates between 0 and 1.
			if (fileNameCheckTicks == 1) {
				String recordName = ChatEngine.getRecordList();

				if (!getFileNameStatic().equals(recordName)) {
					if (liveRequestPending == 1) {
						// Returning here skips the rest of the run and leaves fileNameCheckTicks
						// at 1, so the name is checked again on the next run.
						return;
					}
					setFileNameStatic(recordName);
					if (!TextUtils.isEmpty(recordName)) {
						Message message = Message.obtain();
						message.what = 3;
						handler.sendMessage(message);
					} else {
						Message message = Message.obtain();
						message.what = 4;
						handler.sendMessage(message);
					}

					if (getScanDialog(OldRecorderActivity.this) != null && getScanDialog(OldRecorderActivity.this).isShowing()) {
						getScanDialog(OldRecorderActivity.this).refresh();
					}
				} else {
					if (TextUtils.isEmpty(recordName)) {
						Message message = Message.obtain();
						message.what = 4;
						handler.sendMessage(message);
					}
				}
				fileNameCheckTicks = 0;
			} else {
				fileNameCheckTicks++;
			}

			if (voiceCallManager != null) {
				voiceCallManager.refreshCallState();
			}

			// Messages 36 and 37 are sent only when the call state flips, not on every run.
			if (isRvfVisible(OldRecorderActivity.this) != VoiceCallManager.callConnected) {
				setRvfVisible(OldRecorderActivity.this,VoiceCallManager.callConnected);
				if (VoiceCallManager.callConnected)
					handler.sendEmptyMessage(36);
				else
					handler.sendEmptyMessage(37);
			}

			if (isRvfVisible(OldRecorderActivity.this) && AppSettings.voiceCallBlocked) {
				voiceCallManager.stopSendAudio();
				voiceCallManager.hangUpAll();
			}

			if (AppSettings.rvfActive && AppSettings.voiceCallBlocked) {
				RvfManager.getInstance().stopRvf();
			}

			// Record when remote viewing is available
			if (TVURtilCenterApi.getInstance().hasServices())
				preferenceStore.putLong("CAMERA_REMOTE_VIEWING_TIMESTAMP", System.currentTimeMillis());
		}
	}

	public class ElapsedTimerTask2 extends TimerTask {

		@Override
		public void run() {
			// Message 47 is sent at count 3 and message 8 at count 6. The counter keeps rising, so
			// each fires once unless it is reset.
			if (getFocusFlashCount(OldRecorderActivity.this) == 3) {
				handler.sendEmptyMessage(47);
			}
			if (getFocusFlashCount(OldRecorderActivity.this) == 6) {
				handler.sendEmptyMessage(8);
			}
			setFocusFlashCount(OldRecorderActivity.this,getFocusFlashCount(OldRecorderActivity.this) + 1);
		}
	}

	class LooperThread extends Thread {
		@Override
		public void run() {
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			// Looper.prepare must run before Looper.myLooper can return this thread's looper.
			Looper.prepare();
			Thread.currentThread().setName("Thread-LocalThread");
			// The handler is created only if none exists, and it is bound to this thread's looper.
			if (getLocalHandler(OldRecorderActivity.this) == null)
				setLocalHandler(OldRecorderActivity.this,new CameraMessageHandler(Looper.myLooper()));
			// Blocks here, handling messages, until the looper quits.
			Looper.loop();
		}
	}

}

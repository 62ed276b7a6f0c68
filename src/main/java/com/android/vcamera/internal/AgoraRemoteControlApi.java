/*
 * Connects a remote web controller to the local camera, audio and encoder state. parseCommand and
 * parseGlobalSetting decode JSON payloads selected by a numeric behavior type. Each payload either
 * changes a setting directly through the camera controller and preference stores, or posts an
 * AGMessageBean on the event bus for other components to act on. In the other direction, the
 * request methods call sendBehaviorsFor, which reads the current state through the getters and
 * hands key/value strings to postBehaviorValues, which sends them over an RxJava HTTP call.
 * getAllBehaviorValues builds a full snapshot of every behavior type instead. State shared across
 * calls lives in the singleton's preference stores, the static lookup tables and the two
 * audio-source fields set from outside.
 */
package com.android.vcamera.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.agora.AGEventBusMsgType;
import com.gardario.android.anywhere.agora.AGJoinPartyResult;
import com.gardario.android.anywhere.agora.AgoraManager;
import com.gardario.android.anywhere.agora.chat.models.HttpResponse;
import com.gardario.android.anywhere.agora.commentator.SetListBean;
import com.gardario.android.anywhere.agora.remotecontrol.RemoteControlBehaviorType;
import com.gardario.android.anywhere.agora.remotecontrol.RemoteControlCameraOptions;
import com.gardario.android.anywhere.agora.remotecontrol.RemoteControlFrameRate;
import com.gardario.android.anywhere.agora.remotecontrol.RemoteControlResolution;
import com.gardario.android.anywhere.agora.remotecontrol.models.AudioSourceBean;
import com.gardario.android.anywhere.agora.remotecontrol.models.AutoExposureBean;
import com.gardario.android.anywhere.agora.remotecontrol.models.AutoFocusBean;
import com.gardario.android.anywhere.agora.remotecontrol.models.DisplayViewBean;
import com.gardario.android.anywhere.agora.remotecontrol.models.ExposureBean;
import com.gardario.android.anywhere.agora.remotecontrol.models.FocusDistanceBean;
import com.gardario.android.anywhere.agora.remotecontrol.models.LockScreenBean;
import com.gardario.android.anywhere.agora.remotecontrol.models.RecordStatusBean;
import com.gardario.android.anywhere.agora.remotecontrol.models.ResolutionFpsBean;
import com.gardario.android.anywhere.agora.remotecontrol.models.SpeakerStatusBean;
import com.gardario.android.anywhere.agora.remotecontrol.models.SpeakerVolumeBean;
import com.gardario.android.anywhere.agora.remotecontrol.models.SwitchCameraBean;
import com.gardario.android.anywhere.agora.remotecontrol.models.SwitchHevcBean;
import com.gardario.android.anywhere.agora.remotecontrol.models.WhiteBalanceAutoBean;
import com.gardario.android.anywhere.agora.remotecontrol.models.WhiteBalanceBean;
import com.gardario.android.anywhere.agora.remotecontrol.models.ZoomBean;
import com.gardario.android.anywhere.model.TVUCCRemoteInfo;
import com.gardario.android.anywhere.pbpmodule.PbpEnum;
import com.gardario.android.engine.TVUEngine;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton created lazily through SingletonHolder, so every caller shares the same
 * preference handles and the same audio-source fields written by setAudioSourceMap and
 * setCurrentAudioSource.
 */
public class AgoraRemoteControlApi {
	private static final String logTag = "AGRemoteControlApi";

	/**
	 * Delay used by scheduleZoom, so the zoom values are reported half a second after adjustZoom
	 * rather than immediately.
	 */
	private static final int delayMillis = 500;
	/**
	 * Maps RemoteControlResolution height ids to the "W x H" labels kept in preferences.
	 * switchResolutionFps reads it id-to-label, while getResolutionValue and resolutionNamesToIds
	 * scan it linearly to go label-to-id.
	 */
	private static final Map<Integer, String> resolutionLabels = new HashMap<>();
	/**
	 * Keyed by the same white-balance flag integers as colorTempKelvin;
	 * getWhiteBalancePredefinedValue uses the pair to turn each supported flag into a name plus a
	 * Kelvin temperature, in HashMap iteration order.
	 */
	private static final Map<Integer, String> colorTempNames = new HashMap<>();
	/**
	 * SparseIntArray keeps its keys sorted, so the temperature scan in parseCommand visits flags
	 * in ascending order. Lookups here pass 0 as the default, so a flag missing from the table
	 * reports temp 0.
	 */
	private static final SparseIntArray colorTempKelvin = new SparseIntArray();
	private final Context appContext;
	/**
	 * Default for the high-frame-rate lookup in buildFpsList. Any stored value other than 0, this
	 * default included, drops the 60 and 50 options, so a resolution/camera pair with no stored
	 * entry loses them.
	 */
	private final int unsetId = -1;
	private final int zeroOption = 0;
	private final int oneOption = 1;
	private final int zeroFlag = 0;
	private final int oneFlag = 1;
	private final int zeroMode = 0;
	private final int oneMode = 1;
	private final int zeroState = 0;
	private final int oneState = 1;
	private final int zeroKind = 0;
	private final int oneKind = 1;
	private final int zeroType = 0;
	private final int oneType = 1;
	private final int zeroLevel = 0;
	private final int oneLevel = 1;
	private final int zeroIndex = 0;
	private final int oneIndex = 1;
	private final int fpsThreshold = 50;
	private final int fps60Value = 60;

	/**
	 * Used only by postBehaviorValues to send behavior lists to the server.
	 */
	private final PartyApi apiClient;

	/**
	 * Holds the per-resolution, per-camera framerate keys read by getFramerateValue and the
	 * frame-type flag written by switchHevc.
	 */
	private final SharedPreferences defaultPrefs;

	/**
	 * The "CONFIGURATION" file; switchHevc writes USE_H265 here alongside the flag in
	 * defaultPrefs.
	 */
	private final SharedPreferences configPrefs;

	/**
	 * Holds "cameraid" and the "high_frame_rate_support:" keys; saveAvConfig separately opens a
	 * SharedPreferences file of the same name through the context.
	 */
	private final PreferenceHelper avConfigStore;
	/**
	 * Source of the speaker status while no channel is joined; see isSpeakerOn.
	 */
	private final PreferenceHelper partylinePrefs;
	/**
	 * Returned as the current audio device id; starts as "channel_mic" until setCurrentAudioSource
	 * replaces it.
	 */
	private String audioSourceName = "channel_mic";
	/**
	 * Audio source id to display name. setAudioSourceMap replaces the whole reference, possibly
	 * with null, which getAudioDeviceListJson checks for.
	 */
	private Map<String, String> audioSourceMap = new HashMap<>();

	static {
		// Only flags present in both tables appear in the white-balance reports; flags absent here
		// are skipped by the predefined list and get temp 0.
		colorTempNames.put(2, "tungsten");
		colorTempNames.put(3, "fluorescent");
		colorTempNames.put(5, "daylight");
		colorTempNames.put(6, "cloudy");
		colorTempNames.put(8, "shade");

		colorTempKelvin.put(2, 3200);
		colorTempKelvin.put(3, 4000);
		colorTempKelvin.put(5, 5200);
		colorTempKelvin.put(6, 6500);
		colorTempKelvin.put(8, 7000);

		// Keys come from getValue() of each RemoteControlResolution constant, so the ids sent to
		// the web side are whatever those constants carry.
		resolutionLabels.put(RemoteControlResolution.RESOLUTION_HEIGHT_480.getValue(), "640 x 480");
		resolutionLabels.put(RemoteControlResolution.RESOLUTION_HEIGHT_720.getValue(), "1280 x 720");
		resolutionLabels.put(RemoteControlResolution.RESOLUTION_HEIGHT_1080.getValue(), "1920 x 1080");
		resolutionLabels.put(RemoteControlResolution.RESOLUTION_HEIGHT_2160.getValue(), "3840 x 2160");
	}

	/**
	 * Runs once, on the first getInstance call, so the application object and the AppContext party
	 * API must already be available at that point.
	 */
	private AgoraRemoteControlApi() {
		appContext = BaseUtils.getApplication();
		apiClient = AppContext.getInstance().getPartyApi();
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		configPrefs = appContext.getSharedPreferences("CONFIGURATION", Context.MODE_PRIVATE);
		avConfigStore = PreferenceHelper.getInstance("av_config_pre");
		partylinePrefs = PreferenceHelper.getInstance("PARTYLINE_PREF");
	}

	/**
	 * Builds the comma-separated frame-rate options for the current resolution and camera. For
	 * example, with "1920 x 1080" and a stored 50i or 60i framerate, only the 60 and 50 entries
	 * survive.
	 */
	private String getFpsOptionsValue() {
		String resolution = getResolutionPref();
		int cameraId = getCameraId();
		String framerate = getFramerateValue();
		Logger4.debug(logTag, "getFpsOptionsValue: resolution = " + resolution + ", index = " + cameraId + ", fps = " + framerate);

		// Interlaced full HD takes the first branch of buildFpsList, which keeps only the two high
		// rates and skips the high-frame-rate check entirely.
		boolean interlaceFullHD = isInterlacedFullHd(resolution, framerate);
		List<String> framerateList = buildFpsList(resolution, cameraId, interlaceFullHD);

		return joinWithCommas(framerateList.toArray());
	}

	/**
	 * Starts from the fixed four-entry list and removes entries; the interlaced branch returns
	 * early, so the restriction below never applies to it.
	 */
	private List<String> buildFpsList(String resolution, int cameraId, boolean interlaceFullHD) {
		List<String> framerateList = buildFpsOptions();
		if (interlaceFullHD) {
			// The list holds strings, so these calls remove by equality; removing a value that is
			// not present leaves the list unchanged.
			framerateList.remove(RemoteControlFrameRate.FPS_25.getValue());
			framerateList.remove(RemoteControlFrameRate.FPS_30.getValue());
			return framerateList;
		}

		// The resolution label and camera id are concatenated with no separator, e.g.
		// "high_frame_rate_support:1280 x 7201" for camera 1.
		String key = "high_frame_rate_support:" + resolution + cameraId;
		int highFrameRateSupport = avConfigStore.getInt(key, unsetId);
		// The 60 and 50 options remain only when needsFpsRestriction is false and a 0 is stored
		// for this key.
		if (needsFpsRestriction() || highFrameRateSupport != zeroFlag) {
			framerateList.remove(RemoteControlFrameRate.FPS_60.getValue());
			framerateList.remove(RemoteControlFrameRate.FPS_50.getValue());
		}
		return framerateList;
	}

	/**
	 * Reports the stored framerate with its suffix stripped, e.g. "30p" gives "30" and "50i" gives
	 * "50"; a bare "30" would instead gain a "p".
	 */
	private String getFpsValue() {
		String framerate = getFramerateValue();
		return normalizeFramerate(framerate);
	}

	/**
	 * "1" while the local side is audio-only, "0" otherwise; switchLockScreen uses the same
	 * 1-means-audio-only mapping for incoming values.
	 */
	private String getLockValue() {
		if (AgoraManager.getInstance().isLocalAudioOnly()) {
			return String.valueOf(oneOption);
		}
		return String.valueOf(zeroOption);
	}

	/**
	 * The insertion order 60, 50, 30, 25 is the order in which the options reach the web side
	 * after removals.
	 */
	private List<String> buildFpsOptions() {
		List<String> framerateList = new ArrayList<>();
		framerateList.add(RemoteControlFrameRate.FPS_60.getValue());
		framerateList.add(RemoteControlFrameRate.FPS_50.getValue());
		framerateList.add(RemoteControlFrameRate.FPS_30.getValue());
		framerateList.add(RemoteControlFrameRate.FPS_25.getValue());
		return framerateList;
	}

	/**
	 * Keeps only the four known labels after trimming each comma-separated item. Order follows the
	 * settings string, duplicates are kept, and an empty or null setting yields an empty list.
	 */
	private List<String> buildResolutionList() {
		List<String> outputResolutionList = new ArrayList<>();
		String resolutionList = ChatSettingView.getResolution_list();
		if (!TextUtils.isEmpty(resolutionList)) {
			String[] resolutions = resolutionList.split(",");
			for (String resolution : resolutions) {
				resolution = resolution.trim();
				if ("3840 x 2160".equals(resolution)
						|| "1920 x 1080".equals(resolution)
						|| "1280 x 720".equals(resolution)
						|| "640 x 480".equals(resolution)) {
					outputResolutionList.add(resolution);
				}
			}
		}
		return outputResolutionList;
	}

	/**
	 * The record status as a decimal string; parseCommand compares incoming statuses against this
	 * string form.
	 */
	private String getRecordStatusCode() {
		return String.valueOf(AppSettings.recordStatus);
	}

	/**
	 * Returns {"status":"<code>","startRecordTime":"<ms>"} with both values as strings; a JSON
	 * failure yields whatever was put before it.
	 */
	private String getRecordStatusValue() {
		JSONObject root = new JSONObject();
		try {
			String statusText = getRecordStatusCode();
			String startRecordTime = getRecordStartTime();

			Logger4.debug(logTag, "getRecordStatusValue: recordStatus = " + statusText + ", startRecordTime = " + startRecordTime);

			root.put("status", statusText);
			root.put("startRecordTime", startRecordTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root.toString();
	}

	/**
	 * Drops 4K when the guide is shown, the explore theme has not been shown, or PBP mode is on;
	 * PBP mode also drops 640 x 480. For example, "3840 x 2160,1920 x 1080,640 x 480" with PBP on
	 * leaves only the 1080 label, then converted to its id.
	 */
	private String getResolutionOptionsValue() {
		List<String> resolutionList = buildResolutionList();

		if (ChatSettingView.guideShown || !ChatSettingView.exploreThemeShown || PbpModeManager.getInstance().isEnabled()) {
			resolutionList.remove("3840 x 2160");
			if (PbpModeManager.getInstance().isEnabled()) {
				resolutionList.remove("640 x 480");
			}
		}

		// The labels are joined and then re-split by resolutionNamesToIds, which swaps each label
		// for its height id.
		return resolutionNamesToIds(joinWithCommas(resolutionList.toArray()));
	}

	/**
	 * Finds the map key whose label equals the stored resolution and formats it with "I" for
	 * interlaced full HD or "P" otherwise; a label not in the table falls back to "720P".
	 */
	private String getResolutionValue() {
		final String currentResolution = getResolutionPref();
		String framerate = getFramerateValue();
		for (Map.Entry<Integer, String> entry : resolutionLabels.entrySet()) {
			Integer resolutionHeight = entry.getKey();
			String resolution = entry.getValue();
			if (currentResolution.equals(resolution)) {
				if (isInterlacedFullHd(resolution, framerate)) {
					return String.format("%dI", resolutionHeight);
				}
				return String.format("%dP", resolutionHeight);
			}
		}

		return "720P";
	}

	/**
	 * Reports "1" or "0" from isSpeakerOn, so the value comes from the live channel or the saved
	 * preference depending on join state.
	 */
	private String getSpeakerStatusValue() {
		int speakerStatus = isSpeakerOn() ? 1 : 0;
		return String.valueOf(speakerStatus);
	}

	/**
	 * Reports "0" while the speaker is off, whatever playback volume the manager holds.
	 */
	private String getSpeakerVolumeValue() {
		if (!isSpeakerOn()) {
			return "0";
		}
		int volume = AgoraManager.getInstance().getPlaybackVolume();
		return String.valueOf(volume);
	}

	/**
	 * Fixed range sent with both bounds as strings: {"min":"0","max":"100"}.
	 */
	private String getSpeakerVolumeRange() {
		JSONObject root = new JSONObject();
		try {
			root.put("min", String.valueOf(zeroOption));
			root.put("max", String.valueOf(100));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root.toString();
	}

	/**
	 * Last recording start in milliseconds as a decimal string.
	 */
	private String getRecordStartTime() {
		long startMillis = TvuMediaRecorder.getInstance().getLastRecordStartMs();
		return String.valueOf(startMillis);
	}

	/**
	 * "1" only when the controller's mode reads 1; requestWhiteBalance and the 218 command in
	 * parseCommand use the same value 1 for the auto state.
	 */
	private String getWhiteBalanceAutoValue() {
		return String.valueOf(CameraController2.getInstance().getFlashMode() != 1 ? 0 : 1);
	}

	/**
	 * Produces an array of single-key objects, e.g. [{"daylight":{"temp":5200,"tint":0}}], for
	 * each table flag the camera lists. A null format list is treated as empty and gives "[]".
	 */
	private String getWhiteBalancePredefinedValue() {
		List<Integer> formats = CameraController2.getInstance().getSupportedFormats();
		if (formats == null) {
			formats = new ArrayList<>();
		}

		JSONArray root = new JSONArray();
		try {
			for (Map.Entry<Integer, String> entry : colorTempNames.entrySet()) {
				Integer value = entry.getKey();
				String key = entry.getValue();
				if (!formats.contains(value)) {
					continue;
				}

				JSONObject whiteBalance = new JSONObject();

				JSONObject info = new JSONObject();
				info.put("temp", colorTempKelvin.get(value, 0));
				info.put("tint", 0);

				whiteBalance.put(key, info);
				root.put(whiteBalance);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root.toString();
	}

	/**
	 * Fixed bounds for the web slider; tint is always reported as 0 elsewhere, whatever this range
	 * allows.
	 */
	private String getWhiteBalanceRangeValue() {
		JSONObject root = new JSONObject();
		try {
			root.put("tempMin", 3000);
			root.put("tempMax", 8000);
			root.put("tintMin", -150);
			root.put("tintMax", 150);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root.toString();
	}

	/**
	 * Translates the current mode flag to Kelvin; a flag outside the table, such as 1 for auto,
	 * reports temp 0.
	 */
	private String getWhiteBalanceValue() {
		int colorTempFlag = CameraController2.getInstance().getFlashMode();
		int temp = colorTempKelvin.get(colorTempFlag, 0);
		JSONObject root = new JSONObject();
		try {
			root.put("temp", temp);
			root.put("tint", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root.toString();
	}

	/**
	 * Minimum is 1.0 unless the dual camera is active. In that case the device minimum ratio is
	 * used, and it is forced to 0.5 if it is not below 1. For example, a device minimum of 1.0
	 * becomes 0.5, while 0.6 stays 0.6.
	 */
	private String getZoomRangeValue() {
		float zoomMin = 1.0f;
		if (CameraController2.getInstance().isDualCameraActive()) {
			zoomMin = CameraController2.getInstance().getMinZoomRatio();
		}

		if (CameraController2.getInstance().isDualCameraActive() && zoomMin >= 1.0f) {
			zoomMin = 0.5f;
		}

		JSONObject root = new JSONObject();
		try {
			root.put("zoomMin", zoomMin);
			root.put("zoomMax", CameraController2.getInstance().getMaxZoomRatio());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root.toString();
	}

	/**
	 * One decimal place, formatted by String.format with the default locale.
	 */
	private String getZoomValue() {
		return String.format("%.1f", CameraController2.getInstance().getFocusDistance());
	}

	/**
	 * True only for the "1920 x 1080" label paired with the 50i or 60i resource string;
	 * progressive values or other resolutions give false.
	 */
	private boolean isInterlacedFullHd(String resolution, String framerate) {
		boolean fullHd = "1920 x 1080".equals(resolution);
		boolean interlace50 = appContext.getString(R.string.framerate_values_50i).equals(framerate);
		boolean interlace60 = appContext.getString(R.string.framerate_values_60i).equals(framerate);

		return fullHd && (interlace50 || interlace60);
	}

	/**
	 * While joined, the live engine state wins; otherwise the saved preference is used, defaulting
	 * to on.
	 */
	private boolean isSpeakerOn() {
		if (AgoraManager.getInstance().isJoinedChannel()) {
			return AgoraManager.getInstance().isSpeakerOn();
		}

		return partylinePrefs.getBoolean("PARTYLINE_SPEAKER_STATUS", true);
	}

	/**
	 * Parses the text before the first "x", i.e. the width, so only "3840 x 2160" passes the >
	 * 1920 test. A stored value with no number there makes parseInt throw NumberFormatException.
	 */
	private boolean needsFpsRestriction() {
		String resolution = getResolutionPref().split("x")[0].trim();
		int height = Integer.parseInt(resolution);

		return height > 1920 || !AppSettings.nativeCameraSupported || ChatSettingView.guideShown || PbpModeManager.getInstance().isEnabled();
	}

	/**
	 * Empty or null input gives "". A value ending in "p" or "i" loses that last character, so
	 * "60i" gives "60"; anything else gains a "p", so "25" gives "25p".
	 */
	private String normalizeFramerate(String framerate) {
		if (TextUtils.isEmpty(framerate)) {
			return "";
		}

		if (!framerate.endsWith("p") && !framerate.endsWith("i")) {
			return String.format("%sp", framerate);
		}

		return framerate.substring(0, framerate.length() - 1);
	}

	/**
	 * Each trimmed label is swapped for its height id; labels not in the table are dropped
	 * silently, and the output keeps the input order.
	 */
	private String resolutionNamesToIds(String resolutionText) {
		if (TextUtils.isEmpty(resolutionText)) {
			return "";
		}

		List<Integer> resolutions = new ArrayList<>();
		String[] resolutionList = resolutionText.split(",");
		for (String resolution : resolutionList) {
			resolution = resolution.trim();

			for (Map.Entry<Integer, String> entry : resolutionLabels.entrySet()) {
				Integer value = entry.getKey();
				String label = entry.getValue();
				if (resolution.equals(label)) {
					resolutions.add(value);
					break;
				}
			}
		}

		return joinWithCommas(resolutions.toArray());
	}

	/**
	 * Wraps one key/value pair with the sender identity: the party code goes in as the annotation,
	 * the channel as the initiator and the uid as the mark, with notify always 1.
	 */
	private SetListBean buildSetListBean(String partyCode, String channelName, String key, String value, int uid) {
		SetListBean bean = new SetListBean();
		bean.setAnnotation(partyCode);
		bean.setInitiator(channelName);
		bean.setMark(uid);
		bean.setKey(key);
		bean.setValue(value);
		bean.setNotify(1);
		return bean;
	}

	/**
	 * Front and back save the camera id and post an event; the PBP options only post a layout
	 * event when the mode differs. Positions with no handled case fall through to default and do
	 * nothing.
	 */
	private void switchCameraPosition(int position) {
		RemoteControlCameraOptions cameraMode = RemoteControlCameraOptions.findOptionByValue(position);
		int currentCameraIndex = getCameraId();
		switch (cameraMode) {
			case FRONT:
				// On this path the id is saved and USE_NATIVE_CAMERA posted without comparing to
				// the current index, so repeating the same position still posts.
				if (!AppSettings.nativeCameraSupported || DeviceFlags.getInstance().isAvailable()) {
					saveCameraId(oneIndex);
					postMessage(new AGMessageBean(-1, AGEventBusMsgType.AG_MSG_TYPE_USE_NATIVE_CAMERA, null));
					return;
				}

				// On the native path, an unchanged index returns before anything is saved or
				// posted.
				if (currentCameraIndex == oneIndex) {
					Logger4.error(logTag, "doSwitchCameraPosition: front camera not changed!");
					return;
				}

				saveCameraId(oneIndex);
				// Set before posting; switchResolutionFps reads this flag and holds back its
				// CONFIG_CHANGED event while it is true.
				AppSettings.switchingCamera = true;
				postMessage(new AGMessageBean(-1, AGEventBusMsgType.AG_MSG_TYPE_SWITCHING_NATIVE_CAMERA, null));
				break;
			case BACK:
				if (!AppSettings.nativeCameraSupported || DeviceFlags.getInstance().isAvailable()) {
					saveCameraId(zeroIndex);
					postMessage(new AGMessageBean(-1, AGEventBusMsgType.AG_MSG_TYPE_USE_NATIVE_CAMERA, null));
					return;
				}

				if (currentCameraIndex == zeroIndex) {
					Logger4.error(logTag, "doSwitchCameraPosition: back camera not changed!");
					return;
				}

				saveCameraId(zeroIndex);
				AppSettings.switchingCamera = true;
				postMessage(new AGMessageBean(-1, AGEventBusMsgType.AG_MSG_TYPE_SWITCHING_NATIVE_CAMERA, null));
				break;
			case PBP_16_9:
				// Both PBP layouts need CameraController2 to be initialized; no camera id is saved
				// for them.
				if (!CameraController2.initialized) {
					Logger4.error(logTag, "doSwitchCameraPosition: not support PBP_16_9 dual camera!");
					return;
				}

				if (PbpModeManager.getInstance().getMode() != PbpEnum.PBP_ENUM_16_9) {
					postMessage(new AGMessageBean(-1, AGEventBusMsgType.AG_MSG_TYPE_REMOTE_CONTROL_PBP_16_9, null));
				}
				break;
			case PBP_8_9:
				if (!CameraController2.initialized) {
					Logger4.error(logTag, "doSwitchCameraPosition: not support PBP_8_9 dual camera!");
					return;
				}

				if (PbpModeManager.getInstance().getMode() != PbpEnum.PBP_ENUM_8_9) {
					postMessage(new AGMessageBean(-1, AGEventBusMsgType.AG_MSG_TYPE_REMOTE_CONTROL_PBP_8_9, null));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Display 1 means commentator mode. Nothing is posted when it already matches; otherwise the
	 * event carries the negation, e.g. display 0 while in commentator mode posts true.
	 */
	private void switchDisplayView(String resolutionJson) {
		if (TextUtils.isEmpty(resolutionJson)) {
			return;
		}

		int display = JsonUtils.fromJson(resolutionJson, DisplayViewBean.class).getDisplay();
		Logger4.debug(logTag, "doSwitchDisplayView: display = " + display);

		boolean audioMode = display == oneOption;
		if (audioMode == AgoraManager.getInstance().isCommentatorMode()) {
			Logger4.error(logTag, "doSwitchLockScreen: display view not changed!");
			return;
		}

		postMessage(new AGMessageBean(-1, AGEventBusMsgType.AG_MSG_TYPE_REMOTE_CONTROL_SWITCH_DISPLAY, !audioMode));
	}

	/**
	 * Every path ends with requestHevcSync, so the web side learns the actual useH265 value even
	 * when the request is unchanged or rejected.
	 */
	private void switchHevc(boolean useHevc) {
		if (AppSettings.useH265 == useHevc) {
			Logger4.debug(logTag, "doSwitchHevc: already in desired state, skip");
			requestHevcSync();
			return;
		}

		// Rejected only when H.265 is requested and the device neither reports general support nor
		// has both an encoder and a decoder.
		if (useHevc
				&& !AppSettings.h265Supported
				&& !(AppSettings.h265Encoder && AppSettings.h265Decoder)) {
			Logger4.error(logTag, "doSwitchHevc: device not support H265");
			requestHevcSync();
			return;
		}

		// The order is: update the flag, persist it to both stores, mark a reset pending, reset
		// the native codec, select codec 2 for HEVC or 1 otherwise, then notify listeners.
		AppSettings.useH265 = useHevc;
		configPrefs.edit()
				.putBoolean("USE_H265", useHevc)
				.apply();
		defaultPrefs.edit()
				.putBoolean(appContext.getString(R.string.str_key_frametype_pref), useHevc)
				.apply();
		AppSettings.codecResetPending = true;
		TVUEngine.getInstance().native_reset_codec();
		AppSettings.setVideoCodec(useHevc ? 2 : 1);

		postMessage(new AGMessageBean(-1, AGEventBusMsgType.AG_MSG_TYPE_REMOTE_CONTROL_SWITCH_HEVC, useHevc));

		requestHevcSync();
	}

	/**
	 * Lock 1 means audio-only; an unchanged state returns before posting, and otherwise the event
	 * carries the requested audio-only flag.
	 */
	private void switchLockScreen(String resolutionJson) {
		if (TextUtils.isEmpty(resolutionJson)) {
			return;
		}

		int lock = JsonUtils.fromJson(resolutionJson, LockScreenBean.class).getLock();
		Logger4.debug(logTag, "doSwitchLockScreen: lock = " + lock);

		boolean audioOnly = lock == oneOption;
		if (audioOnly == AgoraManager.getInstance().isLocalAudioOnly()) {
			Logger4.error(logTag, "doSwitchLockScreen: lock status not changed!");
			return;
		}

		postMessage(new AGMessageBean(-1, AGEventBusMsgType.AG_MSG_TYPE_REMOTE_CONTROL_LOCK_SCREEN, audioOnly));
	}

	/**
	 * 将本地的参数主动向web端发送设置
	 */
	private void sendBehaviorsFor(int type) {
		// Reports are sent only while joined and publishing, so every request method is a no-op
		// outside a live session.
		if (!AgoraManager.getInstance().isJoinedChannel() || !AgoraManager.getInstance().isPublishing()) {
			Logger4.error(logTag, "sendHttpToSetBehaviors: not join party, do nothing!");
			return;
		}

		Map<String, String> valueMap = new HashMap<>();
		// Each type selects a subset of behavior keys. An unmatched type leaves the map empty, and
		// postBehaviorValues then logs and returns.
		switch (type) {
			case 219:
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_CAMERA_OPTIONS.getValue(), getCameraOptionsValue());
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_CAMERA_POSITION.getValue(), getCameraPositionValue());
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_AUTO_FOCUS.getValue(), getAutoFocusValue());
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_FOCUS_DISTANCE.getValue(), getFocusDistanceValue());
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_FOCUS_DISTANCE_RANGE.getValue(), getFocusDistanceRangeValue());
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_AUTO_EXPOSURE.getValue(), getAutoExposureValue());
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_EXPOSURE.getValue(), getExposureValue());
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_EXPOSURE_RANGE.getValue(), getExposureRangeValue());
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_ZOOM.getValue(), getZoomValue());
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_ZOOM_RANGE.getValue(), getZoomRangeValue());
				break;
			case 215:
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_RESOLUTION.getValue(), getResolutionValue());
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_FPS.getValue(), getFpsValue());
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_RESOLUTION_OPTIONS.getValue(), getResolutionOptionsValue());
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_FPS_OPTIONS.getValue(), getFpsOptionsValue());
				break;
			case 216:
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_WHITE_BALANCE_AUTO.getValue(), getWhiteBalanceAutoValue());
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_WHITE_BALANCE.getValue(), getWhiteBalanceValue());
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_WHITE_BALANCE_RANGE.getValue(), getWhiteBalanceRangeValue());
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_WHITE_BALANCE_PREDEFINED.getValue(), getWhiteBalancePredefinedValue());
				break;
			case 218:
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_WHITE_BALANCE_AUTO.getValue(), getWhiteBalanceAutoValue());
				break;
			case 222:
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_FOCUS_DISTANCE.getValue(), getFocusDistanceValue());
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_FOCUS_DISTANCE_RANGE.getValue(), getFocusDistanceRangeValue());
				break;
			case 224:
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_AUTO_EXPOSURE.getValue(), getAutoExposureValue());
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_EXPOSURE.getValue(), getExposureValue());
				break;
			case 223:
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_EXPOSURE.getValue(), getExposureValue());
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_EXPOSURE_RANGE.getValue(), getExposureRangeValue());
				break;
			case 221:
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_FOCUS_DISTANCE.getValue(), getFocusDistanceValue());
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_AUTO_FOCUS.getValue(), getAutoFocusValue());
				break;
			case 225:
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_ZOOM_RANGE.getValue(), getZoomRangeValue());
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_ZOOM.getValue(), getZoomValue());
				break;
			case 217:
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_LOCK.getValue(), getLockValue());
				break;
			case 220:
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_DISPLAY_VIEW.getValue(), getDisplayViewValue());
				break;
			case 229:
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_SPEAKER_STATUS.getValue(), getSpeakerStatusValue());
				break;
			case 233:
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_SPEAKER_VOLUME.getValue(), getSpeakerVolumeValue());
				break;
			case 237:
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_RECORD_STATUS.getValue(), getRecordStatusValue());
				break;
			case 234:
				// The supported flag is always sent; the angle range is added only when supported
				// and non-empty.
				boolean supported = GimbalController.isSupported();
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_GIMBAL.getValue(), supported ? "1" : "0");
				if (supported) {
					String range = GimbalController.getAngleRange(0).getValue();
					if (!TextUtils.isEmpty(range)) {
						valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_GIMBAL_ANGLE_RANGE.getValue(), range);
					}
				}
				break;
			case 235:
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_AUDIO_DEVICE_ID.getValue(), getAudioDeviceId());
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_AUDIO_DEVICE_LIST.getValue(), getAudioDeviceListJson());
				break;
			case 259:
				valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_SWITCH_HEVC.getValue(), AppSettings.useH265 ? "1" : "0");
				break;
			default:
				break;
		}

		postBehaviorValues(valueMap);
	}

	/**
	 * 调整分辨率和帧率
	 */
	private void switchResolutionFps(String resolutionJson) {
		// Empty or null JSON is ignored.
		if (TextUtils.isEmpty(resolutionJson)) {
			return;
		}

		// For example, height id 1080 with fps 50 and interlace 1 gives "50i", and the interlaced
		// list keeps "50". Height 720 with fps 60, when 60 is filtered out, falls back to the 30p
		// resource string.
		ResolutionFpsBean fpsBean = JsonUtils.fromJson(resolutionJson, ResolutionFpsBean.class);
		int height = fpsBean.getHeight();
		int fps = fpsBean.getFps();
		int interlace = fpsBean.getInterlace();

		String realFps = String.format("%dp", fps);
		// Null for a height id with no label; that null then flows into buildFpsList, the
		// comparison and the saves below.
		String resolution = resolutionLabels.get(height);

		boolean needInterlaced = interlace == oneFlag;
		// True only for the 1080 height; interlaced output is allowed only there and only at 50 or
		// 60 fps.
		boolean resolutionAllow4K = height == RemoteControlResolution.RESOLUTION_HEIGHT_1080.getValue();
		boolean fpsNeedInterlaced = fps == 50 || fps == 60;
		if (needInterlaced && resolutionAllow4K && fpsNeedInterlaced) {
			realFps = String.format("%di", fps);
		}

		List<String> framerateList = buildFpsList(resolution, getCameraId(), needInterlaced && resolutionAllow4K);
		// The check uses the bare number, so it relies on the option values being plain numeric
		// strings.
		if (!framerateList.contains(String.valueOf(fps))) {
			realFps = appContext.getString(R.string.framerate_values_30p);
		}

		Logger4.debug(logTag, "doSwitchResolutionFps: height = " + height + ", realFps = " + realFps + ", resolution = " + resolution);

		String selectedResolution = getResolutionPref();
		String selectedFramerateValue = getFramerateValue();
		// Nothing is saved or posted when both the resolution and the framerate already match the
		// stored values.
		if (selectedResolution.equals(resolution) && selectedFramerateValue.equals(realFps)) {
			Logger4.error(logTag, "doSwitchResolutionFps: resolution and fps not changed!");
			return;
		}

		// Both values are saved even while a camera switch is in progress; only the change event
		// below is held back.
		saveResolution(resolution);
		saveAvConfig(resolution, realFps);

		if (AppSettings.switchingCamera) {
			Logger4.error(logTag, "doSwitchResolutionFps: switching camera!");
			return;
		}

		postMessage(new AGMessageBean(-1, AGEventBusMsgType.AG_MSG_TYPE_REMOTE_CONTROL_CONFIG_CHANGED, null));
	}

	/**
	 * Builds one SetListBean per map entry, in HashMap iteration order, and sends them in a single
	 * request. The party code prefers the user account and falls back to the manager's party code.
	 * A missing token, party code or channel, or a uid of 0 or less, drops the report.
	 */
	private void postBehaviorValues(Map<String, String> valueMap) {
		if (valueMap == null || valueMap.isEmpty()) {
			Logger4.error(logTag, "sendHttpToSetBehaviors: valueMap is empty, do nothing!");
			return;
		}

		String token = AppContext.getInstance().getPartyPath();
		String partyCode = AgoraManager.getInstance().getUserAccount();
		if (TextUtils.isEmpty(partyCode)) {
			partyCode = AgoraManager.getInstance().getPartyCode();
		}
		String channelName = AgoraManager.getInstance().getChannelName();
		int uid = AgoraManager.getInstance().getLocalUid();
		if (TextUtils.isEmpty(token) || TextUtils.isEmpty(partyCode) || TextUtils.isEmpty(channelName) || uid <= 0) {
			Logger4.error(logTag, "sendHttpToSetBehaviors: invalid params, do nothing!");
			return;
		}

		List<SetListBean> body = new ArrayList<>();
		for (Map.Entry<String, String> entry : valueMap.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			SetListBean bean = buildSetListBean(partyCode, channelName, key, value, uid);
			body.add(bean);
		}

		Logger4.debug(logTag, "sendHttpToSetBehaviors: body = " + Arrays.toString(body.toArray()));
		// Subscribed on the io scheduler; the response and any error are only logged, with no
		// retry.
		apiClient.setBehaviorList(token, body)
				.subscribeOn(Schedulers.io())
				.subscribe(new Observer<HttpResponse<Object>>() {
					@Override
					public void onSubscribe(Disposable d) {
					}

					@Override
					public void onNext(HttpResponse<Object> response) {
						Logger4.debug(logTag, "sendHttpToSetBehaviors: response = " + response);
					}

					@Override
					public void onError(Throwable e) {
						Logger4.error(logTag, "sendHttpToSetBehaviors: error = " + e.getMessage());
					}

					@Override
					public void onComplete() {
					}
				});
	}

	/**
	 * Holder idiom: the JVM initializes this class once, on the first getInstance call, so exactly
	 * one instance is built even when threads race.
	 */
	private static class SingletonHolder {

		private static final AgoraRemoteControlApi instance = new AgoraRemoteControlApi();

		static AgoraRemoteControlApi getInstance() {
			return instance;
		}
	}

	public static AgoraRemoteControlApi getInstance() {
		return SingletonHolder.getInstance();
	}

	/**
	 * Returns "" rather than "[]" for a null or empty map; otherwise an array like
	 * [{"deviceID":"channel_mic","deviceName":"BuiltIn - Mic"}].
	 */
	private String getAudioDeviceListJson() {

		if (audioSourceMap == null || audioSourceMap.isEmpty()) {
			return "";
		}

		JSONArray root = new JSONArray();
		try {
			for (Map.Entry<String, String> entry : audioSourceMap.entrySet()) {
				String audioSourceId = entry.getKey();
				// This local shadows the field of the same name; it is the display name from the
				// map, not the current source.
				String audioSourceName = entry.getValue();

				JSONObject audioSource = new JSONObject();
				audioSource.put("deviceID", audioSourceId);
				audioSource.put("deviceName", getAudioDeviceName(audioSourceId, audioSourceName));

				root.put(audioSource);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root.toString();
	}

	/**
	 * Three known ids get a prefix, plus " - name" when a name is present; any other id is
	 * reported as "Unknown".
	 */
	private String getAudioDeviceName(String audioSourceId, String audioSourceName) {
		if ("channel_mic".equals(audioSourceId)) {
			if (TextUtils.isEmpty(audioSourceName)) {
				return "BuiltIn";
			}

			return String.format("BuiltIn - %s", audioSourceName);
		}

		if ("channel_headset".equals(audioSourceId)) {
			if (TextUtils.isEmpty(audioSourceName)) {
				return "External";
			}

			return String.format("External - %s", audioSourceName);
		}

		if ("channel_bluetooth".equals(audioSourceId)) {
			if (TextUtils.isEmpty(audioSourceName)) {
				return "Bluetooth";
			}

			return String.format("Bluetooth - %s", audioSourceName);
		}

		return "Unknown";
	}

	private String getAudioDeviceId() {
		return audioSourceName;
	}

	private String getAutoExposureValue() {
		return String.valueOf(CameraController2.getInstance().isExposureAuto() ? 1 : 0);
	}

	private String getAutoFocusValue() {
		return String.valueOf(CameraController2.getInstance().isFocusAuto() ? 1 : 0);
	}

	/**
	 * Back is always offered; front depends on isAutoExposure, and external on either external
	 * device being connected. The PBP layouts need an initialized controller, 720 or 1080
	 * resolution, and 30 or 25 fps. getFpsValue strips the suffix, so "30p" compares as "30".
	 */
	private String getCameraOptionsValue() {
		List<Integer> cameraOptionsList = new ArrayList<>();
		if (CameraController2.getInstance().isAutoExposure()) {
			cameraOptionsList.add(RemoteControlCameraOptions.FRONT.getValue());
		}

		cameraOptionsList.add(RemoteControlCameraOptions.BACK.getValue());

		if (DjiStatusManager.getInstance().isConnected() || UvcCameraManager.getInstance().isConnected()) {
			cameraOptionsList.add(RemoteControlCameraOptions.EXTERNAL.getValue());
		}

		String framerate = getFpsValue();
		String resolution = getResolutionPref();
		if (CameraController2.initialized && ("1280 x 720".equals(resolution) || "1920 x 1080".equals(resolution))
				&& (RemoteControlFrameRate.FPS_30.getValue().equals(framerate) || RemoteControlFrameRate.FPS_25.getValue().equals(framerate))) {
			cameraOptionsList.add(RemoteControlCameraOptions.PBP_16_9.getValue());
			cameraOptionsList.add(RemoteControlCameraOptions.PBP_8_9.getValue());
		}

		return joinWithCommas(cameraOptionsList.toArray());
	}

	/**
	 * PBP takes precedence when the controller is initialized and PBP is enabled, with 16:9
	 * returning at once. Otherwise native support picks back for index 0 and front otherwise.
	 * Without native support, external is chosen if a device is connected; if none is, the initial
	 * front/back value stands.
	 */
	private String getCameraPositionValue() {
		int position = RemoteControlCameraOptions.FRONT.getValue();
		if (ChatSettingView.getCurrent_camera_index() == zeroIndex) {
			position = RemoteControlCameraOptions.BACK.getValue();
		}

		if (CameraController2.initialized && PbpModeManager.getInstance().isEnabled()) {
			if (PbpModeManager.getInstance().getMode() == PbpEnum.PBP_ENUM_16_9) {
				return String.valueOf(RemoteControlCameraOptions.PBP_16_9.getValue());
			}

			position = RemoteControlCameraOptions.PBP_8_9.getValue();
		} else if (AppSettings.nativeCameraSupported) {
			position = ChatSettingView.getCurrent_camera_index() == zeroIndex ? RemoteControlCameraOptions.BACK.getValue() : RemoteControlCameraOptions.FRONT.getValue();
		} else {
			if (DjiStatusManager.getInstance().isConnected() || UvcCameraManager.getInstance().isConnected()) {
				position = RemoteControlCameraOptions.EXTERNAL.getValue();
			}
		}
		return String.valueOf(position);
	}

	/**
	 * Camera index shared with saveCameraId; defaults to 0 when never stored.
	 */
	private int getCameraId() {
		return avConfigStore.getInt("cameraid", zeroOption);
	}

	/**
	 * The key is the framerate preference key plus the resolution label plus the camera id,
	 * defaulting to the 30p resource. When UVC is enabled, the reported fps plus "p" overrides the
	 * stored value.
	 */
	private String getFramerateValue() {
		String currentResolution = getResolutionPref();
		int cameraId = getCameraId();
		String framerateKey = appContext.getString(R.string.str_key_framerate_pref) + currentResolution + cameraId;
		String value = defaultPrefs.getString(framerateKey, appContext.getString(R.string.framerate_values_30p));
		if (AppSettings.uvcCameraEnabled) {
			value = String.format("%dp", UvcCameraManager.getInstance().getReportedFps());
		}

		return value;
	}

	private String getResolutionPref() {
		return ResolutionPreferences.getInstance().getResolution();
	}

	private String getDisplayViewValue() {
		boolean audioOnly = AgoraManager.getInstance().isCommentatorMode();
		if (audioOnly) {
			return String.valueOf(oneOption);
		}

		return String.valueOf(zeroOption);
	}

	/**
	 * Read back by getCameraId, so framerate keys and high-frame-rate keys built afterwards use
	 * the new index.
	 */
	private void saveCameraId(int cameraId) {
		avConfigStore.putInt("cameraid", cameraId);
	}

	private String getExposureRangeValue() {
		JSONObject root = new JSONObject();
		try {
			root.put("exposureMin", CameraController2.getInstance().getMinExposure());
			root.put("exposureMax", CameraController2.getInstance().getMaxExposure());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root.toString();
	}

	private String getExposureValue() {
		return String.valueOf(CameraController2.getInstance().getSupportLevel());
	}

	/**
	 * The framerate is saved under the current camera id, so a camera switch saved earlier in the
	 * same flow decides which key is written.
	 */
	private void saveAvConfig(String resolution, String framerateValue) {
		SharedPreferences targetConfig = appContext.getSharedPreferences("av_config_pre", Context.MODE_PRIVATE);
		FrameRateStore.save(appContext, defaultPrefs, targetConfig, resolution, getCameraId(), framerateValue);
	}

	/**
	 * Both bounds are sent as strings, with the minimum fixed at "0".
	 */
	private String getFocusDistanceRangeValue() {
		float maxFocusDistance = CameraController2.getInstance().getZoomValue();

		JSONObject root = new JSONObject();
		try {
			root.put("focusMin", String.valueOf(0));
			root.put("focusMax", String.valueOf(maxFocusDistance));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root.toString();
	}

	private void saveResolution(String resolution) {
		ResolutionPreferences.getInstance().setResolution(resolution);
	}

	/**
	 * Two decimal places, default locale.
	 */
	private String getFocusDistanceValue() {
		return String.format("%.2f", CameraController2.getInstance().getLensPosition());
	}

	/**
	 * Converts each element with String.valueOf and joins them with bare commas, e.g. [60, 50]
	 * gives "60,50". A null or zero-length array gives "".
	 */
	private String joinWithCommas(Object[] valueArray) {
		if (valueArray == null) {
			return "";
		}

		int lastIndex = valueArray.length - 1;
		if (lastIndex == -1) {
			return "";
		}

		StringBuilder b = new StringBuilder();
		for (int index = 0; ; index++) {
			b.append(String.valueOf(valueArray[index]));
			if (index == lastIndex) {
				return b.toString();
			}

			b.append(",");
		}
	}

	/**
	 * True when the joined party's global settings carry a non-empty switchCamera entry.
	 */
	public boolean hasSwitchCameraSetting() {
		AGJoinPartyResult.AnywhereGlobalSetting anywhereSetting = AgoraManager.getInstance().getAnywhereSetting();
		return anywhereSetting != null && !TextUtils.isEmpty(anywhereSetting.getSwitchCamera());
	}

	/**
	 * Order matters here. The camera switch runs first, so its saved camera id and the
	 * switchingCamera flag are already in place when resolutionFps builds keys and decides whether
	 * to post. Lock screen and display view are applied afterwards.
	 */
	public void parseGlobalSetting(AGJoinPartyResult.AnywhereGlobalSetting globalSetting) {
		if (globalSetting == null) {
			return;
		}

		String defaultView = globalSetting.getDefaultView();
		String lockScreen = globalSetting.getLockScreen();
		String resolutionFps = globalSetting.getResolutionFps();
		String switchCamera = globalSetting.getSwitchCamera();
		Logger4.error(logTag, "parseAnywhereGlobalSetting: defaultView = " + defaultView
				+ ", lockScreen = " + lockScreen
				+ ", resolutionFps = " + resolutionFps
				+ ", switchCamera = " + switchCamera);

		// 此处只处理 switchCamera 分辨率 帧率 lockScreen defaultView 设置
		if (!TextUtils.isEmpty(switchCamera)) {
			int position = JsonUtils.fromJson(switchCamera, SwitchCameraBean.class).getPosition();
			switchCameraPosition(position);
		}

		if (!TextUtils.isEmpty(resolutionFps)) {
			switchResolutionFps(resolutionFps);
		}

		if (!TextUtils.isEmpty(lockScreen)) {
			switchLockScreen(lockScreen);
		}

		if (!TextUtils.isEmpty(defaultView)) {
			switchDisplayView(defaultView);
		}
	}

	/**
	 * WEB端发送指令控制本机
	 */
	public void parseCommand(TVUCCRemoteInfo.Content content, int behaviorType) {
		if (content == null) {
			Logger4.error(logTag, "parseCommand: content is null, so return");
			return;
		}

		// Most cases parse this string form; the HEVC case re-serializes the raw object with
		// toJson instead.
		Object contentValue = content.getValue();
		String value = String.valueOf(contentValue);
		Logger4.debug(logTag, "parseCommand: content value = " + value + ", type = " + behaviorType);
		switch (behaviorType) {
			case 229:
				int status = JsonUtils.fromJson(value, SpeakerStatusBean.class).getStatus();
				Logger4.debug(logTag, "parseCommand: speaker status = " + status);
				// Status 1 turns the speaker on; any other value posts false.
				boolean enabled = status == oneOption;
				postMessage(new AGMessageBean(-1, AGEventBusMsgType.AG_MSG_TYPE_REMOTE_CONTROL_SPEAKER_STATUS, enabled));
				break;
			case 233:
				// The volume is truncated toward zero by the int cast and passed to the manager
				// unchanged.
				int volume = (int) JsonUtils.fromJson(value, SpeakerVolumeBean.class).getVolume();
				Logger4.debug(logTag, "parseCommand: speaker volume = " + volume);
				AgoraManager.getInstance().setPlaybackVolume(volume);
				break;
			case 235:

				String audioSourceId = JsonUtils.fromJson(value, AudioSourceBean.class).getDeviceID();
				Logger4.debug(logTag, "parseCommand: audio device id = " + audioSourceId);
				postMessage(new AGMessageBean(-1, AGEventBusMsgType.AG_MSG_TYPE_REMOTE_CONTROL_SWITCH_AUDIO_SOURCE, audioSourceId));
				break;
			case 237:
				RecordStatusBean bean = JsonUtils.fromJson(value, RecordStatusBean.class);
				// The incoming status is compared as a string against the current one; an equal
				// value returns without posting.
				if (Objects.equals(bean.getStatus(), getRecordStatusCode())) {
					Logger4.error(logTag, "parseCommand: record status not changed!");
					return;
				}

				try {
					// A non-numeric status is logged and dropped.
					int recordStatus = Integer.parseInt(bean.getStatus());
					Logger4.debug(logTag, "parseCommand: record status = " + recordStatus);
					postMessage(new AGMessageBean(-1, AGEventBusMsgType.AG_MSG_TYPE_REMOTE_CONTROL_RECORD_STATUS, recordStatus));
				} catch (NumberFormatException e) {
					Logger4.error(logTag, "parseCommand: record status parse error: " + e.getMessage());
					return;
				}
				break;
			case 259:
				boolean useH265 = JsonUtils.fromJson(JsonUtils.toJson(contentValue), SwitchHevcBean.class).isHEVC();
				Logger4.debug(logTag, "parseCommand: switch hevc = " + useH265);
				switchHevc(useH265);
				break;
			case 219:
				int position = JsonUtils.fromJson(value, SwitchCameraBean.class).getPosition();
				Logger4.debug(logTag, "parseCommand: camera position = " + position);
				switchCameraPosition(position);
				break;
			case 220:
				switchDisplayView(value);
				break;
			case 217:
				switchLockScreen(value);
				break;
			case 223:
				float exposure = JsonUtils.fromJson(value, ExposureBean.class).getExposure();
				Logger4.debug(logTag, "parseCommand: exposure = " + exposure);
				// The exposure is rounded up before applying, e.g. 1.2 becomes 2 and -1.5 becomes
				// -1.
				CameraController2.getInstance().setExposureValue((int) Math.ceil(exposure), true);
				break;
			case 224:
				int exposureAuto = JsonUtils.fromJson(value, AutoExposureBean.class).getAuto();
				Logger4.debug(logTag, "parseCommand: auto exposure = " + exposureAuto);
				CameraController2.getInstance().setExposureAuto(exposureAuto == 1);
				break;
			case 221:
				int autoFocus = JsonUtils.fromJson(value, AutoFocusBean.class).getAuto();
				Logger4.debug(logTag, "parseCommand: auto focus = " + autoFocus);
				CameraController2.getInstance().setFocusAuto(autoFocus == oneFlag);
				break;
			case 222:
				float focusDistance = JsonUtils.fromJson(value, FocusDistanceBean.class).getDistance();
				Logger4.debug(logTag, "parseCommand: focus distance = " + focusDistance);
				CameraController2.getInstance().setFocusDistance(focusDistance, true);
				break;
			case 215:
				switchResolutionFps(value);
				break;
			case 216:
				WhiteBalanceBean whiteBalance = JsonUtils.fromJson(value, WhiteBalanceBean.class);
				final int temp = whiteBalance.getTemp();
				Logger4.debug(logTag, "parseCommand: temp = " + temp + ", tint = " + whiteBalance.getTint());
				// Only an exact Kelvin match applies a preset, e.g. 5200 selects flag 5. A value
				// such as 5000 matches nothing and is ignored, and a match returns from the method
				// directly.
				for (int i = 0; i < colorTempKelvin.size(); i++) {
					int colorTempFlag = colorTempKelvin.keyAt(i);
					int colorTempValue = colorTempKelvin.valueAt(i);
					if (temp == colorTempValue) {
						CameraController2.getInstance().setWhiteBalance(colorTempFlag);
						return;
					}
				}

				break;
			case 218:
				int aUto = JsonUtils.fromJson(value, WhiteBalanceAutoBean.class).getAuto();
				Logger4.debug(logTag, "parseCommand: white balance auto = " + aUto);
				// Auto 1 sets white-balance mode 1; any other value sets 0.
				CameraController2.getInstance().setWhiteBalance(aUto == oneMode ? 1 : 0);
				break;
			case 225:
				float zoom = JsonUtils.fromJson(value, ZoomBean.class).getZoom();
				Logger4.debug(logTag, "parseCommand: zoom = " + zoom);
				CameraController2.getInstance().adjustZoom(zoom);
				// Reports the new zoom values after the delay instead of reading the controller
				// right after adjustZoom.
				scheduleZoom();
				break;
			default:
				break;
		}
	}

	/**
	 * The message is logged before the bus lookup; with no bus it is dropped silently.
	 */
	public void postMessage(AGMessageBean result) {
		Logger4.error(logTag, "postMessage: content = " + result);
		EventBus bus = EventBusHelper.getInstance().getBus();
		if (bus == null) {
			return;
		}

		bus.post(result);
	}

	public void requestDisplayView() {
		sendBehaviorsFor(220);
	}

	public void requestLock() {
		sendBehaviorsFor(217);
	}

	public void requestCameraOptions() {
		sendBehaviorsFor(219);
	}

	public void requestAutoExposure() {
		sendBehaviorsFor(224);
	}

	public void requestExposure() {
		sendBehaviorsFor(223);
	}

	public void requestAutoFocus() {
		sendBehaviorsFor(221);
	}

	public void requestFocusDistance() {
		sendBehaviorsFor(222);
	}

	/**
	 * Mode 1 reports only the auto flag; any other mode reports the full white-balance set.
	 */
	public void requestWhiteBalance(int flashMode) {
		if (flashMode == 1) {
			sendBehaviorsFor(218);
			return;
		}

		sendBehaviorsFor(216);
	}

	/**
	 * Lets the anonymous observer in scheduleZoom reach the private sendBehaviorsFor.
	 */
	static void sendBehavior(AgoraRemoteControlApi api, int type) {
		api.sendBehaviorsFor(type);
	}

	public void requestSpeakerStatus() {
		sendBehaviorsFor(229);
	}

	public void requestSpeakerVolume() {
		sendBehaviorsFor(233);
	}

	public void requestAudioDevice() {
		sendBehaviorsFor(235);
	}

	public void requestGimbal() {
		sendBehaviorsFor(234);
	}

	public void requestResolutionFps() {
		sendBehaviorsFor(215);
	}

	public void requestHevcSync() {
		sendBehaviorsFor(259);
	}

	/**
	 * delay without a scheduler runs on RxJava's computation scheduler, so the report is built
	 * there. Each call schedules its own report with no debouncing, and errors are ignored.
	 */
	public void scheduleZoom() {
		Observable.just(225)
				.delay(delayMillis, TimeUnit.MILLISECONDS)
				.subscribe(new Observer<Integer>() {
					@Override
					public void onSubscribe(Disposable d) {
					}

					@Override
					public void onNext(Integer type) {
						sendBehavior(AgoraRemoteControlApi.this, type);
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onComplete() {
					}
				});
	}

	public void requestRecordStatus() {
		sendBehaviorsFor(237);
	}

	/**
	 * Uses the same join/publish guard as sendBehaviorsFor, then sends the single angle value.
	 */
	public void sendGimbalAngle(String angle) {
		if (!AgoraManager.getInstance().isJoinedChannel() || !AgoraManager.getInstance().isPublishing()) {
			Logger4.error(logTag, "sendHttpToSetBehaviors: not join party, do nothing!");
			return;
		}

		Map<String, String> valueMap = new HashMap<>();
		valueMap.put(RemoteControlBehaviorType.BEHAVIOR_TYPE_GIMBAL_ANGLE_VALUE.getValue(), angle);
		postBehaviorValues(valueMap);
	}

	/**
	 * Stores the caller's map by reference, so later changes the caller makes to it show up in
	 * reports.
	 */
	public void setAudioSourceMap(Map<String, String> audioSourceMap) {
		this.audioSourceMap = audioSourceMap;
		Logger4.debug(logTag, "setAudioSourceMap: audioSourceMap = " + this.audioSourceMap);
	}

	public void setCurrentAudioSource(String audioSourceName) {
		this.audioSourceName = audioSourceName;
		Logger4.debug(logTag, "setCurAudioSource: source = " + this.audioSourceName);
	}

	/**
	 * Returns one {"key","value"} map per behavior constant, with "0" as the fallback value.
	 * Constants with no case get "". The gimbal angle range is skipped entirely when unsupported
	 * or empty, so the list can be shorter than values(). No join check is made here.
	 */
	public List<Map<String, String>> getAllBehaviorValues() {
		List<Map<String, String>> behaviorValues = new ArrayList<>();
		for (RemoteControlBehaviorType behaviorType : RemoteControlBehaviorType.values()) {
			Map<String, String> map = new HashMap<>();
			map.put("key", behaviorType.getValue());
			String value = "0";
			switch (behaviorType) {
				case BEHAVIOR_TYPE_RESOLUTION:
					value = getResolutionValue();
					break;
				case BEHAVIOR_TYPE_FPS:
					value = getFpsValue();
					break;

				case BEHAVIOR_TYPE_RESOLUTION_OPTIONS:
					value = getResolutionOptionsValue();
					break;
				case BEHAVIOR_TYPE_FPS_OPTIONS:
					value = getFpsOptionsValue();
					break;
				case BEHAVIOR_TYPE_LOCK:
					value = getLockValue();
					break;
				case BEHAVIOR_TYPE_CAMERA_OPTIONS:
					value = getCameraOptionsValue();
					break;
				case BEHAVIOR_TYPE_CAMERA_POSITION:
					value = getCameraPositionValue();
					break;
				case BEHAVIOR_TYPE_WHITE_BALANCE:
					value = getWhiteBalanceValue();
					break;

				case BEHAVIOR_TYPE_WHITE_BALANCE_RANGE:
					value = getWhiteBalanceRangeValue();
					break;
				case BEHAVIOR_TYPE_WHITE_BALANCE_AUTO:
					value = getWhiteBalanceAutoValue();
					break;
				case BEHAVIOR_TYPE_WHITE_BALANCE_PREDEFINED:
					value = getWhiteBalancePredefinedValue();
					break;
				case BEHAVIOR_TYPE_DISPLAY_VIEW:
					value = getDisplayViewValue();
					break;
				case BEHAVIOR_TYPE_AUTO_FOCUS:
					value = getAutoFocusValue();
					break;
				case BEHAVIOR_TYPE_FOCUS_DISTANCE:
					value = getFocusDistanceValue();
					break;

				case BEHAVIOR_TYPE_FOCUS_DISTANCE_RANGE:
					value = getFocusDistanceRangeValue();
					break;
				case BEHAVIOR_TYPE_EXPOSURE:
					value = getExposureValue();
					break;
				case BEHAVIOR_TYPE_AUTO_EXPOSURE:
					value = getAutoExposureValue();
					break;
				case BEHAVIOR_TYPE_EXPOSURE_RANGE:
					value = getExposureRangeValue();
					break;
				case BEHAVIOR_TYPE_ZOOM:
					value = getZoomValue();
					break;

				case BEHAVIOR_TYPE_ZOOM_RANGE:
					value = getZoomRangeValue();
					break;
				case BEHAVIOR_TYPE_GIMBAL:
					if (GimbalController.isSupported()) value = "1";
					break;
				case BEHAVIOR_TYPE_GIMBAL_ANGLE_RANGE:
					// continue skips the add below, leaving this behavior out of the list rather
					// than sending an empty value.
					if (!GimbalController.isSupported()) continue;
					value = GimbalController.getAngleRange(0).getValue();
					if (TextUtils.isEmpty(value)) continue;
					break;
				case BEHAVIOR_TYPE_SPEAKER_STATUS:
					value = getSpeakerStatusValue();
					break;
				case BEHAVIOR_TYPE_SPEAKER_VOLUME:
					value = getSpeakerVolumeValue();
					break;
				case BEHAVIOR_TYPE_SPEAKER_VOLUME_RANGE:
					value = getSpeakerVolumeRange();
					break;
				case BEHAVIOR_TYPE_AUDIO_DEVICE_LIST:
					value = getAudioDeviceListJson();
					break;
				case BEHAVIOR_TYPE_AUDIO_DEVICE_ID:
					value = getAudioDeviceId();
					break;
				case BEHAVIOR_TYPE_RECORD_STATUS:
					value = getRecordStatusValue();
					break;
				case BEHAVIOR_TYPE_SWITCH_HEVC:
					// HEVC reports "-1" when the device lacks support, "1" when in use, and
					// otherwise keeps the "0" fallback.
					if (!AppSettings.h265Supported && !(AppSettings.h265Encoder && AppSettings.h265Decoder)) {
						value = "-1";
						Logger4.error(logTag, "doSwitchHevc: device not support H265");
						break;
					}
					if (AppSettings.useH265){
						value = "1";
					}
					break;
				default:
					value = "";
					break;
			}

			map.put("value", value);
			behaviorValues.add(map);
		}

		return behaviorValues;
	}
}

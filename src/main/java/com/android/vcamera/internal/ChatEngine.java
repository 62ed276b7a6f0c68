/*
 * Passes chat and live-streaming actions to the native engine singleton and keeps chat session
 * metadata in a database helper. Constructing an instance stores that helper and the personal_data
 * preferences in static fields, which the static session and preference methods read, so an
 * instance must exist before they are used. startLive and stopLive make their native calls on
 * named background threads and post any failure text to the recorder activity's pop-up view on the
 * UI thread. The remaining methods read the login cache, package version or a stored URL and pass
 * them to the engine.
 */
package com.android.vcamera.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.OldRecorderActivity;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.TVUApplication;
import com.gardario.android.engine.TVUEngine;

import java.util.List;

public class ChatEngine {
	public static final String TAG = "TVUChatEngine";
	public static final String TVUME = "TVUME";
	public static final int ERROR_CODE = -3002;
	private static final String HEARTBEAT_PATH = "/heartbeat";
	/**
	 * Static, so each new ChatEngine replaces the helper that every static method uses.
	 */
	private static MetadataDbHelper metadataDbHelper;
	private static SharedPreferences preferences;
	private Context context;
	private Handler handler;

	public ChatEngine(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		metadataDbHelper = new MetadataDbHelper(this.context);
		preferences = this.context.getSharedPreferences("personal_data", Context.MODE_PRIVATE);
	}

	/**
	 * Returns 0, the code startLive treats as success, without calling the engine when the session
	 * or cached peer ID is empty. Otherwise it returns the engine's code. The 64-byte result
	 * buffer holds error text, decoded with the default charset and trimmed, which also strips
	 * trailing NUL padding.
	 */
	public static long bindDevice(String sessionID) {
		long responseCode = 0L;
		byte[] resultByte = new byte[64];
		String peerID = LoginCache.getPeerId();
		if(TextUtils.isEmpty(sessionID) || TextUtils.isEmpty(peerID)) {
			Logger4.debug(TAG, "session or peerid is null, can not bind device");
			return responseCode;
		}   
		responseCode = TVUEngine.getInstance().native_chat_bind_device(sessionID, peerID, resultByte);
        //get error info
		String error_info = new String(resultByte);
		error_info = error_info.trim();
		Logger4.debug(TAG, "bind_device====>responseCode:" + AppSettings.formatResponseCode(responseCode) + ", error_info:" + error_info);
		return responseCode;

	}

	/**
	 * Returns at once while the native call runs on a background-priority thread. context must be
	 * an Activity of the type chosen by AppSettings.useNewRecorder, because the failure path casts
	 * it to RecorderActivity or OldRecorderActivity. A nonzero code shows the trimmed error text;
	 * success shows nothing.
	 */
	public static void startLive(final Context context) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				final byte[] resultByte = new byte[64];
				String token = LoginCache.getToken();
				String peerId = LoginCache.getPeerId();
				// A missing token or peer ID ends the thread with only a debug log and no message
				// in the UI.
				if (TextUtils.isEmpty(token) || TextUtils.isEmpty(peerId)) {
					Logger4.debug(TAG, "session or peerid is null, can not start live");
					return;
				}
				
				final long responseCode = TVUEngine.getInstance().native_chat_start_live(token, peerId, resultByte);

				String error_info = new String(resultByte);
				final String errorInfo = error_info.trim();
				((Activity)context).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						if (AppSettings.useNewRecorder) {
							if (responseCode != 0) {
								((RecorderActivity) context).getPopMessageView().showMessage(errorInfo);
								return;
							}	
						} else {
							if (responseCode != 0) {
								((OldRecorderActivity) context).getPopMessageView().showMessage(errorInfo);
								return;
							}
						}
					}
				});

				// Logged on the background thread, possibly before the posted UI runnable has run.
				Logger4.debug(TAG, "start_live====>responseCode:" + AppSettings.formatResponseCode(responseCode) + ", error_info:" + errorInfo);
			}
		}, "Thread-chat_start_live").start();
	}

	/**
	 * Same threading and context rules as startLive; on success it also stops the engine's
	 * transfer, called from the UI thread.
	 */
	public static void stopLive(final Context context) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				final byte[] resultByte = new byte[64];
				String token = LoginCache.getToken();
				String peerId = LoginCache.getPeerId();
				if (TextUtils.isEmpty(token) || TextUtils.isEmpty(peerId)) {
					Logger4.debug(TAG, "session or peerid is null, can not stop live");
					return;
				}
				final long responseCode = TVUEngine.getInstance().native_chat_stop_live(token, peerId, resultByte);
				String error_info = new String(resultByte);
				final String errorInfo = error_info.trim();
				
				((Activity)context).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (responseCode != 0) {
							if (AppSettings.useNewRecorder) {
								((RecorderActivity) context).getPopMessageView().showMessage(errorInfo);
							} else {
								((OldRecorderActivity) context).getPopMessageView().showMessage(errorInfo);
							}
						} else {
							TVUEngine.getInstance().native_stop_transfer();
						}
						
					}
				});

				Logger4.debug(TAG, "stop_live====>responseCode:" + AppSettings.formatResponseCode(responseCode) + ", error_info:" + errorInfo);
			}
		}, "Thread-chat_stop_live").start();
	}

	/**
	 * Like the other static database methods, needs a ChatEngine constructed first so
	 * metadataDbHelper is set.
	 */
	public static void clearChatSessions() {
		metadataDbHelper.deleteAllMetadata();
	}

	public static SharedPreferences getPreferences() {
		return preferences;
	}

	/**
	 * Never returns null; a null list from the engine becomes an empty string.
	 */
	public static String getRList() {
		String R_list = TVUEngine.getInstance().native_get_R_list();
		if (R_list == null) {
			R_list = "";
		}
		return R_list;
	}

	public static List<ChatSession> getChatSessions() {
		return metadataDbHelper.queryAllMetadata();
	}

	/**
	 * Uploads the device name and the app's version name; if the package lookup fails, a fixed
	 * fallback version string is sent instead.
	 */
	public static void registerDevice(Context context) {
		String t_name = ChatSettingView.getDeviceName(context);
		String build_version = null;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			build_version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
			build_version = "10.4.37.1370";
		}
		Logger4.debug(TAG, "register_device===>t_name:" + t_name + ", build_version:" + build_version);
		TVUEngine.getInstance().UploadDeviceInfo(t_name, build_version, "Android_T");
	}

	public static void addChatSession(ChatSession cs) {
		metadataDbHelper.insertMetadata(cs);
	}

	/**
	 * Builds the heartbeat address from the stored URL preference, or its default when unset, by
	 * appending HEARTBEAT_PATH to the base exactly as stored. The log line masks the session
	 * value.
	 */
	public static void setTvuMeInfo(String session) {
		SharedPreferences pref = TVUApplication.getPreferences();
		final String url = pref.getString("TVUME_URL", "http://www.heartbeat.example/chatservice");
		final String urlfixx = url + HEARTBEAT_PATH;
		TVUEngine.getInstance().native_set_tvume_info(session, urlfixx);
		Logger4.debug(TAG, "set TVUMe info success! session = ***,url = " + urlfixx);
	}

	/**
	 * Unlike registerDevice, a failed package lookup leaves build_version null, and null is passed
	 * to the engine.
	 */
	public static void setTerminalInfo(Context context, String gcm_token, int encoderType) {
		String t_name = ChatSettingView.getDeviceName(context);
		String build_version = null;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			build_version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		Logger4.debug(TAG, "set_t_info===>t_name:" + t_name + ", build_version:" + build_version + ", gcmToken:" + gcm_token + ", encoderType:" + encoderType);
		TVUEngine.getInstance().native_set_t_info(t_name, build_version, "Android_T", gcm_token, "tvuanywhere", encoderType);
	}
}

/*
 * Process-wide static store for login name, password, token, nickname, device id and server URL,
 * plus helpers deriving strings from the engine's peer ID and a logout routine.
 */
package com.android.vcamera.internal;

import android.text.TextUtils;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.OldRecorderActivity;
import com.gardario.android.anywhere.RecorderActivity;
import com.gardario.android.anywhere.Utils.RSelectionHelper;
import com.gardario.android.engine.TVUEngine;

public class LoginCache {

	private static final String TAG = "TVUChatLoginCache";

	private static String userName;
	private static String password;
	private static String token;
	private static String nickname;
	private static String deviceId;
	private static String serverUrl;

	/**
	 * Credentials and nickname become empty strings, not null; device id and server URL are kept.
	 */
	public static void clearLoginInfo() {
		userName = "";
		password = "";
		token = "";

		nickname = "";
	}

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String userName) {
		LoginCache.userName = userName;
	}

	public static String getNickname() {
		return nickname;
	}

	public static void setNickname(String nickname) {
		LoginCache.nickname = nickname;
	}

	public static String getServerUrl() {
		return serverUrl;
	}

	/**
	 * Last eight characters, lowercased, e.g. 0x12AB34CD56EF gives 34cd56ef; an ID shorter than
	 * eight throws.
	 */
	public static String getPeerIdSuffix() {
		String peerId = getPeerId().toLowerCase();
		return peerId.substring(peerId.length() - 8);
	}

	/**
	 * Everything after the first x, lowercased: 0x12AB gives 12ab; with no x, indexOf gives -1 and
	 * the whole ID returns.
	 */
	public static String getPeerIdTail() {
		String peerId = getPeerId();
		return peerId.substring(peerId.indexOf("x") + 1, peerId.length()).toLowerCase();
	}

	public static String getPeerId() {
		return TVUEngine.getInstance().native_get_peerID();
	}

	public static void setServerUrl(String serverUrl) {
		LoginCache.serverUrl = serverUrl;
	}

	public static String getDeviceId() {
		return deviceId;
	}

	public static void setDeviceId(String deviceId) {
		LoginCache.deviceId = deviceId;
	}

	public static String getToken() {
		return token;
	}

	public static void setToken(String token) {
		LoginCache.token = token;
	}

	public static String getPassword() {
		return password;
	}

	public static void setPassword(String password) {
		LoginCache.password = password;
	}

	/**
	 * The user name is not checked; only password and token must be non-empty.
	 */
	public static boolean isLoggedIn() {
		return !TextUtils.isEmpty(password) && !TextUtils.isEmpty(token);
	}

	/**
	 * Clears the saved user name and auto-login session, empties the cache, shows N/A on whichever
	 * recorder screen is in use, and resets the R selection only when it was TVUME.
	 */
	public static void logout() {
		ChatEngine.getPreferences().edit().putString("USERNAME", null).putString("auto_login_session", null).apply();

		LoginCache.clearLoginInfo();
		if (AppSettings.useNewRecorder) {
			RecorderActivity.setDisplayValue("N/A");
		} else {
			OldRecorderActivity.setDebugTitle("N/A");
		}

		if (RSelectionHelper.getSelectedRName().equals("TVUME"))
			RSelectionHelper.saveRName("N/A");
	}

	/**
	 * Returns the part before the first @; a leading @ yields an empty string, and null, empty or
	 * @-free input comes back unchanged.
	 */
	public static String stripEmailDomain(String userName) {
		if (TextUtils.isEmpty(userName) || !userName.contains("@")) return userName;

		String[] split = userName.split("@");
		return split[0];
	}
}

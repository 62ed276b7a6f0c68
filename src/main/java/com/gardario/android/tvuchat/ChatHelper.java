package com.gardario.android.tvuchat;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardario.android.anywhere.chat.TSBCustomChatGroupUser;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The chat account's sessions: the session id of each chat sign-in is kept in the "personal_data"
 * preferences until the chat data is cleared. init must run before the other calls.
 */
public class ChatHelper {
	private static final String SESSION_IDS_KEY = "CHAT_SESSION_IDS";

	private static SharedPreferences preferences;
	private static Context context;

	public static void init(Context context) {
		ChatHelper.context = context;
		preferences = context.getSharedPreferences("personal_data", Context.MODE_PRIVATE);
	}

	/**
	 * The chat contacts stored on this device.
	 */
	public static List<TSBCustomChatGroupUser> loadChatGroupUsers() {
		return new TSBCustomChatGroupUser.ChatDatabaseHelper(context).queryAllContacts();
	}

	/**
	 * A copy, so changing it leaves the stored ids as they are.
	 */
	public static Set<String> getSessionIds() {
		return new HashSet<>(preferences.getStringSet(SESSION_IDS_KEY, new HashSet<String>()));
	}

	public static void saveSessionId(String sessionId) {
		Set<String> sessionIds = getSessionIds();
		sessionIds.add(sessionId);
		preferences.edit().putStringSet(SESSION_IDS_KEY, sessionIds).apply();
	}

	public static void clearChatData() {
		preferences.edit().remove(SESSION_IDS_KEY).apply();
	}
}

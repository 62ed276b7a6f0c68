package com.gardario.android.tvuchat;

import com.gardario.android.anywhere.chat.TSBCustomChatGroupUser;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat contacts of the signed-in user, as the chat client loads them.
 */
public class ChatUserManager {

	public static List<TSBCustomChatGroupUser> chatUsers = new ArrayList<>();

	/**
	 * The contact whose user id is chatId, or null when there is none.
	 */
	public static TSBCustomChatGroupUser getChatUser(String chatId) {
		for (TSBCustomChatGroupUser user : chatUsers) {
			if (user.getUserId().equals(chatId)) {
				return user;
			}
		}
		return null;
	}

	public static boolean containsUser(String chatId) {
		return getChatUser(chatId) != null;
	}

	public static List<TSBCustomChatGroupUser> getUsers() {
		return chatUsers;
	}

	public static void addUser(TSBCustomChatGroupUser user) {
		chatUsers.add(user);
	}

	/**
	 * Whether there is a contact list to fill; the conversation loader stops when there is none.
	 */
	public static boolean isAvailable() {
		return chatUsers != null;
	}

	/**
	 * The name of the contact with this user id, or the id itself when the contact has none.
	 */
	public static String getDisplayName(String userId) {
		TSBCustomChatGroupUser user = getChatUser(userId);
		return user != null && user.getUserName() != null ? user.getUserName() : userId;
	}

	/**
	 * The user the chat client is signed in as.
	 */
	public static String getCurrentUserId() {
		return RongIMClient.getInstance().getCurrentUserId();
	}
}

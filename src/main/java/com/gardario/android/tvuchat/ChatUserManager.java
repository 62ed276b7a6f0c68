package com.gardario.android.tvuchat;

import com.gardario.android.anywhere.chat.TSBCustomChatGroupUser;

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
}

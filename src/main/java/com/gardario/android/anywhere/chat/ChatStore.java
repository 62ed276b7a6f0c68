package com.gardario.android.anywhere.chat;

import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat messages sent in this session, in the order the chat client stored them.
 */
public class ChatStore {

	public static List<Message> messageList = new ArrayList<>();
}

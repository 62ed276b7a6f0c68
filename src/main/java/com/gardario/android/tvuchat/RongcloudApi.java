/*
 * Wraps the Rongcloud IM client for the chat screens. A single shared instance holds the context
 * and handler given by init, which the callbacks use to show notifications, send broadcasts and
 * post messages 102 and 103 to the handler. connect logs in with a token, builds the contact list
 * in ChatUserManager from saved data or from the server's conversation list, then registers the
 * receive listener. Sent text messages are appended to ChatStore and update the target contact's
 * last message. init must run before connect or any send, since the callbacks use both fields
 * without null checks.
 */
package com.gardario.android.tvuchat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.gardario.android.anywhere.AppSettings;
import com.gardario.android.anywhere.R;
import com.gardario.android.anywhere.chat.ChatStore;
import com.gardario.android.anywhere.chat.TSBCustomChatGroupUser;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectCallback;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.OnReceiveMessageListener;
import io.rong.imlib.RongIMClient.ResultCallback;
import io.rong.imlib.RongIMClient.SendMessageCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.util.List;

public class RongcloudApi {
	private static final String logTag = RongcloudApi.class.getSimpleName();

	/**
	 * Created by getInstance on its first call and then shared by every later caller.
	 */
	private static RongcloudApi instance;

	private Context context;
	private Handler handler;

	private RongcloudApi() {
	}
	
	public static RongcloudApi getInstance() {
		if (instance == null){
			instance = new RongcloudApi();
		} 
		
		return instance;
	}
	
	/**
	 * Stores the context used for notifications and broadcasts and the handler that receives 102
	 * and 103; calling it again replaces both for all later callbacks.
	 */
	public void init(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void sendTextMessage(ConversationType conversationType,
			String targetId, String content) {
		// The success log in sendMessage2 casts the content back to TextMessage, which holds
		// because this method is its only caller.
		TextMessage msg = TextMessage.obtain(content);
		sendMessage2(conversationType, targetId, msg);
	}

	private void sendMessage2(final ConversationType conversationType,
			final String targetId, final MessageContent msgContent) {
		// If the client has no instance the message is dropped, with no callback and no log.
		if (RongIMClient.getInstance() != null) {
			// The first callback only logs delivery results; the second receives the stored
			// Message and is where local state is updated.
			RongIMClient.getInstance().sendMessage(conversationType, targetId,
					msgContent, null, null, new SendMessageCallback() {

						@Override
						public void onSuccess(Integer messageId) {
						}

						@Override
						public void onError(Integer messageId,
								ErrorCode errorCode) {
							Log.d(logTag, "sendMessage callback errorCode:"
									+ errorCode.getMessage());
						}

					}, new ResultCallback<Message>() {

						@Override
						public void onSuccess(Message message) {
							// Target, type, content and sender are set on the returned Message
							// from the values sent, so the copy added to ChatStore matches what
							// was sent and names the current user as sender.
							message.setTargetId(targetId);
							message.setConversationType(conversationType);
							message.setContent(msgContent);
							message.setSenderUserId(ChatUserManager.getCurrentUserId());
							ChatStore.messageList.add(message);
							
							// Only a contact already in ChatUserManager gets its last message id
							// and time updated; a message to an unknown target is still stored but
							// adds no contact.
							if (ChatUserManager.containsUser(targetId)){
								TSBCustomChatGroupUser chatUser = ChatUserManager.getChatUser(targetId);
								chatUser.setLastMessageId(message.getMessageId());
								chatUser.setLastMessageTime(String.valueOf(message.getSentTime()));
							}
							
							// 通知消息已发送
							handler.sendEmptyMessage(102);

							Log.d(logTag,
									"send message success senderId:"
											+ message.getSenderUserId()
											+ ",targetId:"
											+ message.getTargetId()
											+ ",content:"
											+ ((TextMessage) message
													.getContent()).getContent()
											+ ",sentTime:"
											+ message.getSentTime()
											+ ",messageId:"
											+ message.getMessageId());
						}

						@Override
						public void onError(ErrorCode errorCode) {
							Log.d(logTag,
									"sendMessage resultCallback errorCode:"
											+ errorCode.getMessage());
						}
					});
		}
	}

	/**
	 * Scratch reference shared by savePrivateConversation and saveGroupConversation; it holds the
	 * contact last written and is not read anywhere else here.
	 */
	private TSBCustomChatGroupUser currentUser = null;
	
	/**
	 * Connection is asynchronous: exceptions thrown while starting it are caught and logged, while
	 * failures reported later arrive in onError or onTokenIncorrect, which only log.
	 */
	public void connect(String token) {
		try {
			RongIMClient.connect(token, new ConnectCallback() {

				@Override
				public void onSuccess(String userId) {
					Log.d(logTag, "userId = " + userId);
					
					// 加载联系人列表
					ChatUserManager.chatUsers = ChatHelper
							.loadChatGroupUsers();
					
					// With no saved contacts the list is rebuilt from the server's private and
					// group conversations, and that path sorts and posts 103 itself once loading
					// finishes; otherwise the saved list is cleaned and sorted here.
					if (ChatUserManager.chatUsers.isEmpty()) {
						loadConversations(ConversationType.PRIVATE, ConversationType.GROUP);
					} else {
						// 将自己从联系人列表中删除
						String myUserId = ChatUserManager.getCurrentUserId();
						if (ChatUserManager.containsUser(myUserId)) {
							ChatUserManager.chatUsers.remove(ChatUserManager.getChatUser(myUserId));
						}

						TSBCustomChatGroupUser.sortByUnread(ChatUserManager.getUsers());

						// 通知联系人列表已更新
						handler.sendEmptyMessage(103);
					}
					
					// The listener is registered on both paths right after the conversation load
					// starts, so messages can arrive before that load completes.
					registerMessageListener();
				}

				@Override
				public void onError(ErrorCode errorCode) {
					Log.e(logTag, "connectRongcloud callback errorCode = "
							+ errorCode.getMessage());
				}

				@Override
				public void onTokenIncorrect() {
					Log.d(logTag, "onTokenIncorrect");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(logTag, "connect rongcloud occurred exception:" +e.getMessage());
		}
	}

	/**
	 * These static helpers act on the Rongcloud client directly, do nothing when it has no
	 * instance and do not touch the stored context or handler.
	 */
	public static void disconnect2() {
		if (RongIMClient.getInstance() != null) {
			RongIMClient.getInstance().disconnect();
		}
	}

	public static void logout2() {
		if (RongIMClient.getInstance() != null) {
			RongIMClient.getInstance().logout();
		}
	}

	public void registerMessageListener() {
		RongIMClient.setOnReceiveMessageListener(messageListener);
	}
	
	/**
	 * Non-text content returns false; text content is either shown as a system notification or
	 * rebroadcast with the whole Message as an extra, and in both cases true is returned.
	 */
	OnReceiveMessageListener messageListener = new OnReceiveMessageListener() {

		@Override
		public boolean onReceived(Message message, int sum) {

			MessageContent msgContent = message.getContent();
			if (!(msgContent instanceof TextMessage)) {
				return false;
			}
			
			TextMessage msg = (TextMessage) msgContent;
			// 模式为5时以系统通知提示新消息，否则广播该消息
			if (AppSettings.activityState == 5){
				AppSettings.showNotification(context, 16, R.drawable.ic_launcher, ChatUserManager.getDisplayName(message.getSenderUserId()), msg.getContent());
			} else {
				Intent intent = new Intent("broadcast_action_received_message_rongcloud");
				intent.putExtra("broadcast_extra_key_message_rongcloud", message);
				context.sendBroadcast(intent);
			}
			
			
			Log.d(logTag, "onReceived getContent:" + msg.getContent() + ",Receiver:" + message.getTargetId()
			+ ",From:" + message.getSenderUserId() 
			+ ",sentTime:"+ message.getSentTime() 
			+ ",messageId:" + message.getMessageId());

			return true;
		}

	};

	/**
	 * Needs at least two conversation types, because type[0] and type[1] are both passed to the
	 * query: one argument would throw ArrayIndexOutOfBoundsException, and any beyond two are
	 * ignored.
	 */
	private void loadConversations(final ConversationType... type) {
		if (RongIMClient.getInstance() != null) {
			RongIMClient.getInstance().getConversationList(new ResultCallback<List<Conversation>>() {

				@Override
				public void onSuccess(List<Conversation> conversations) {
					// A null or empty result leaves the contact list unchanged and sends no 103
					// message.
					if (conversations == null || conversations.isEmpty()) {
						Log.d(logTag, "conversation list is null!");
						return;
					}

					String targetId;
					ConversationType conversationType;
					for (Conversation conversation : conversations) {

						// 聊天用户数据已不可用则直接结束方法执行
						if (!ChatUserManager.isAvailable()) {
							// Returning mid-loop also skips the sort and the 103 message, so
							// entries saved before this point stay in ChatUserManager unsorted.
							return;
						}

						targetId = conversation.getTargetId();
						conversationType = conversation.getConversationType();
						if (TextUtils.isEmpty(targetId)) {
							continue;
						}

						// 忽略我自己的targetId
						if (ChatUserManager.getCurrentUserId().equals(targetId)) {
							continue;
						}

						// Conversations of any type other than group or private are not saved but
						// are still logged.
						if (ConversationType.GROUP.equals(conversationType)) {
							saveGroupConversation(conversation);
						} else if (ConversationType.PRIVATE
								.equals(conversationType)) {
							savePrivateConversation(conversation);
						}

						Log.d(logTag, "senderId:"
								+ conversation.getSenderUserId() + ",targetId:"
								+ conversation.getTargetId() + ",type:"
								+ conversationType.getName() + ",senderName:"
								+ conversation.getSenderUserName()
								+ ",sentTime:" + conversation.getSentTime()
								+ ",unreadMessageCount:"
								+ conversation.getUnreadMessageCount());
					}

					TSBCustomChatGroupUser.sortByUnread(ChatUserManager.getUsers());

					// 通知联系人列表已更新
					handler.sendEmptyMessage(103);
				}

				@Override
				public void onError(ErrorCode errorCode) {
					Log.d(logTag, "getConversationList error:"
							+ errorCode.getMessage());
				}
			}, type[0], type[1]);
		}
	}

	/**
	 * Both branches set name, type, time and unread count; only the new-contact branch assigns the
	 * user id and adds the entry, so a repeated targetId updates the existing contact instead of
	 * adding a duplicate.
	 */
	private void savePrivateConversation(Conversation conversation) {
		// 只有联系人列表中没有的对象才会被加入到联系人列表中
		if (ChatUserManager.containsUser(conversation.getTargetId())) {
			currentUser = ChatUserManager.getChatUser(conversation.getTargetId());
			currentUser.setUserName(ChatUserManager.getDisplayName(currentUser.getUserId()));
			currentUser.setChatType(conversation.getConversationType().getName());
			currentUser.setLastMessageTime(String.valueOf(conversation.getSentTime()));
			currentUser.setUnreadCount(conversation.getUnreadMessageCount());
		} else {
			currentUser = new TSBCustomChatGroupUser();
			currentUser.setUserId(conversation.getTargetId());
			currentUser.setUserName(ChatUserManager.getDisplayName(currentUser.getUserId()));
			currentUser.setChatType(conversation.getConversationType().getName());
			currentUser.setUnreadCount(conversation.getUnreadMessageCount());
			currentUser.setLastMessageTime(String.valueOf(conversation.getSentTime()));
			ChatUserManager.addUser(currentUser);
		}
	}
	
	/**
	 * Works like savePrivateConversation except that the contact's name is the group's targetId
	 * itself, not a name looked up through ChatUserManager.
	 */
	private void saveGroupConversation(Conversation conversation) {
		if (ChatUserManager.containsUser(conversation.getTargetId())) {
			currentUser = ChatUserManager.getChatUser(conversation.getTargetId());
			currentUser.setUserName(conversation.getTargetId());
			currentUser.setChatType(conversation.getConversationType().getName());
			currentUser.setLastMessageTime(String.valueOf(conversation.getSentTime()));
			currentUser.setUnreadCount(conversation.getUnreadMessageCount());
		} else {
			currentUser = new TSBCustomChatGroupUser();
			currentUser.setUserId(conversation.getTargetId());
			currentUser.setUserName(conversation.getTargetId());
			currentUser.setChatType(conversation.getConversationType().getName());
			currentUser.setUnreadCount(conversation.getUnreadMessageCount());
			currentUser.setLastMessageTime(String.valueOf(conversation.getSentTime()));
			ChatUserManager.addUser(currentUser);
		}
	}
	
	/**
	 * Both callbacks return false and do nothing else, so push arrival and click get no handling
	 * of their own here.
	 */
	public static class IMNotificationReceiver extends PushMessageReceiver {

		@Override
		public boolean onNotificationMessageArrived(Context arg0, PushNotificationMessage arg1) {
			return false;
		}

		@Override
		public boolean onNotificationMessageClicked(Context arg0,
				PushNotificationMessage arg1) {
			return false;
		}
	}
}

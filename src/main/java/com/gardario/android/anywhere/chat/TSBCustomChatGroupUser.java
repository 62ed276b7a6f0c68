/*
 * Models one chat-list entry (user id, name, unread count, last message id and time, chat type),
 * orders lists of entries, and stores them. Entries pass between components as Parcelables, and
 * writeToParcel and the private Parcel constructor handle the same six fields in the same order.
 * sortByUnread and sortByDate sort a caller's list in place with the two static comparators, and
 * sortByDate first looks up the entry for a chat id through ChatUserManager. The nested
 * ChatDatabaseHelper keeps entries in one SQLite table, and keeps name/content pairs, read back as
 * ChatSession objects, in a second table.
 */
package com.gardario.android.anywhere.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.android.vcamera.internal.ChatSession;
import com.gardario.android.tvuchat.ChatUserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class TSBCustomChatGroupUser implements Parcelable
{
	private String userId;
	private String userName;
	private int unreadCount;
	private long lastMessageId;
	/**
	 * Kept as a string, but DATE_COMPARATOR reads it with Long.parseLong as a decimal count of
	 * milliseconds for a Date.
	 */
	private String lastMessageTime;
	private String chatType;
		
	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing one side without
	 * the other shifts every later field.
	 */
	private TSBCustomChatGroupUser(Parcel p)
	{
		this.userId = p.readString();
		this.userName = p.readString();
		this.unreadCount = p.readInt();
		this.lastMessageId = p.readLong();
		this.lastMessageTime = p.readString();
		this.chatType = p.readString();
	}

	public TSBCustomChatGroupUser() {
		super();
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public String getLastMessageTime() {
		return lastMessageTime;
	}

	public void setLastMessageTime(String lastMessageTime) {
		this.lastMessageTime = lastMessageTime;
	}

	public long getLastMessageId() {
		return lastMessageId;
	}

	public void setChatType(String chatType) {
		this.chatType = chatType;
	}

	public void setLastMessageId(long lastMessageId) {
		this.lastMessageId = lastMessageId;
	}

	public String getChatType() {
		return chatType;
	}

	public static void sortByUnread(List<TSBCustomChatGroupUser> users)
	{
		// Sorts in place; a null list or one with fewer than two entries is left untouched.
		// Collections.sort is stable, so entries the comparator ties keep their relative order.
		if((users != null) && (users.size()>1))
			Collections.sort(users, UNREAD_COMPARATOR);
	}
	
	/**
	 * This class does not override equals, so contains and indexOf match only the same instance
	 * that ChatUserManager returns for chatId. An equal-looking copy never triggers a sort.
	 */
	public static void sortByDate(List<TSBCustomChatGroupUser> users,String chatId)
	{
		/** Only re-sort when the given chat's user is in the list but not at the top. */
		TSBCustomChatGroupUser user = ChatUserManager.getChatUser(chatId);
		// Nothing happens when the lookup returns null and the list holds no null, or when the
		// entry already leads; otherwise the whole list is re-sorted, not just that one entry
		// moved.
		if(( users != null ) && (users.size()>1) && users.contains(user) && 
				(users.indexOf(user) != 0 ))
		{
			Collections.sort(users, DATE_COMPARATOR);
		}
	}
	
	/**
	 * Orders newest first: with lhs "1000" and rhs "2000", sec_date.compareTo(first_date) is
	 * positive, so lhs sorts after rhs. Equal times fall back to user name, ignoring case.
	 */
	public static Comparator<TSBCustomChatGroupUser> DATE_COMPARATOR = new Comparator<TSBCustomChatGroupUser>()
	{
		@Override
		public int compare(TSBCustomChatGroupUser lhs, TSBCustomChatGroupUser rhs) 
		{
			// Either argument null makes the pair compare as equal instead of throwing.
			if(lhs == null || rhs == null)
				return 0;
			
			String str_before = lhs.getLastMessageTime();
			String str_after = rhs.getLastMessageTime();
			
			// An empty time sorts after any non-empty time, and two empty times tie.
			if(TextUtils.isEmpty(str_before))
				return TextUtils.isEmpty(str_after) ? 0 : 1;
			if(TextUtils.isEmpty(str_after))
				return -1;
			// Both dates start as the current time, and a parse failure leaves the unassigned one
			// at that value: if only str_after is not a number, first_date holds the parsed time
			// and sec_date the moment of the call.
			Date first_date = new Date();
			Date sec_date = new Date();
			try
			{
				first_date = new Date(Long.parseLong(str_before));
				sec_date = new Date(Long.parseLong(str_after));
			}
			catch(NumberFormatException e)
			{
				e.printStackTrace();
				Log.d("TVUChatGroupUser", "NumberFormatException occur in sortFriendsListByDate:" + e.getMessage());
			}
			Log.d("TVUChatGroupUser", "str_before:"+str_before + ",str_after:"+str_after 
					+ ", first_date:" + first_date + ", sec_date:" + sec_date);
			// Only identical millisecond values reach the name comparison, which follows the same
			// empty-name rules as UNREAD_COMPARATOR.
			if(sec_date.compareTo(first_date) == 0)
			{
				/** if date == date ,then should further judge their names alphabetically  */
				String u_name_before = lhs.getUserName();
				String u_name_after = rhs.getUserName();
				if(TextUtils.isEmpty(u_name_before))
					return TextUtils.isEmpty(u_name_after) ? 0 : 1;
				if(TextUtils.isEmpty(u_name_after))
					return -1;
				return u_name_before.compareToIgnoreCase(u_name_after);
			}
			else
				return sec_date.compareTo(first_date);
		}
		
	};
	
	/**
	 * Orders by unreadCount, highest first, then by user name ignoring case. At equal counts, an
	 * empty name sorts after any non-empty name.
	 */
	public static Comparator<TSBCustomChatGroupUser> UNREAD_COMPARATOR = new Comparator<TSBCustomChatGroupUser>()
	{

		@Override
		public int compare(TSBCustomChatGroupUser lhs, TSBCustomChatGroupUser rhs) 
		{
			if(lhs == null || rhs == null)
				return 0;
			
			int unread_before = lhs.getUnreadCount();
			int unread_after = rhs.getUnreadCount();
			
			if(unread_before - unread_after == 0)
			{
				/** if unread == unread ,then should further judge their names alphabetically  */
				String u_name_before = lhs.getUserName();
				String u_name_after = rhs.getUserName();
				if(TextUtils.isEmpty(u_name_before))
					return TextUtils.isEmpty(u_name_after) ? 0 : 1;
				if(TextUtils.isEmpty(u_name_after))
					return -1;
				return u_name_before.compareToIgnoreCase(u_name_after);
			}
			else
				return unread_after - unread_before;
		}
		
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// Must write the same six values in the order the Parcel constructor reads them back.
		out.writeString(userId);
		out.writeString(userName);
		out.writeInt(unreadCount);
		out.writeLong(lastMessageId);
		out.writeString(lastMessageTime);
		out.writeString(chatType);
	}
	
	/**
	 * The Parcelable mechanism looks up this static CREATOR field to rebuild instances and to make
	 * typed arrays.
	 */
	public static final Parcelable.Creator<TSBCustomChatGroupUser> CREATOR = new Parcelable.Creator<TSBCustomChatGroupUser>()
	{
		@Override
		public TSBCustomChatGroupUser createFromParcel(Parcel p)
		{
			return new TSBCustomChatGroupUser(p);
		}

		@Override
		public TSBCustomChatGroupUser[] newArray(int size) 
		{
			return new TSBCustomChatGroupUser[size];
		}

	};
	
	/**
	 * SQLite helper for the stored chats and metadata.
	 */
	public static class ChatDatabaseHelper extends SQLiteOpenHelper
	{
		/**
		 * Raising this number makes SQLiteOpenHelper run onUpgrade on existing databases, which
		 * here empties both tables.
		 */
		private static final int DATABASE_VERSION = 5;
		private static final String DATABASE_NAME = "db_tvu";
		/** chat table */
		private static final String TABLE_CHAT = "tb_chat";
		/** metadata table */
		private static final String TABLE_METADATA = "tb_metadata";
		
		/**
		 * The columns map one to one onto the entry fields, and _id is a row key that is never
		 * read back. contact_user_id has no unique constraint, so inserting the same id twice
		 * stores two rows.
		 */
		private static final String CREATE_CHAT =
			    "CREATE TABLE " + TABLE_CHAT + " ("
			        + "_id integer primary key autoincrement,"
			        + "contact_user_id varchar,"
			        + "user_name varchar,"
			        + "unread_message_count integer,"
			        + "last_message_id integer,"
			        + "last_message_time varchar,"
			        + "chat_type varchar);";
		/**
		 * Holds name/content string pairs. queryAllMetadata reads them back with no ORDER BY, so
		 * row order is whatever SQLite returns.
		 */
		private static final String CREATE_METADATA =
				"CREATE TABLE " + TABLE_METADATA + " ("
				+ "_id integer primary key autoincrement,"
				+ "col_metadata_name varchar,"
				+ "col_metadata_content varchar);";
		
		public ChatDatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			Log.d("OpenHelper", "111:SQLiteDatabase:onCreate");
			db.execSQL(CREATE_CHAT);
			db.execSQL(CREATE_METADATA);
			Log.d("OpenHelper", "222:SQLiteDatabase:onCreate");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			Log.d("OpenHelper", "SQLiteDatabase:onUpgrade");
			// Whatever oldVersion is, an upgrade discards all stored chats and metadata and
			// recreates both tables empty.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHAT);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_METADATA);
			onCreate(db);
		}
		
		/** open the database writable, falling back to read-only */
		private SQLiteDatabase openDatabase() throws SQLiteException
		{
			SQLiteDatabase db = null;
			// If the writable open throws SQLiteException, a read-only handle is returned instead;
			// a failure of that second open propagates to the caller.
			try
			{
				db = getWritableDatabase();
			}
			catch(SQLiteException e)
			{
				db = getReadableDatabase();
			}
			return db;
		}
		
		/** add a new chat */
		public long insertContact(TSBCustomChatGroupUser user)
		{
			SQLiteDatabase db = openDatabase();
			
			ContentValues values = new ContentValues();
			values.put("contact_user_id", user.getUserId());
			values.put("user_name", user.getUserName());
			values.put("unread_message_count", user.getUnreadCount());
			values.put("last_message_id", user.getLastMessageId());
			values.put("last_message_time", user.getLastMessageTime());
			values.put("chat_type", user.getChatType());
			
			Log.d("OpenHelper", "addContacts");
			
			// Returns the new row id, or -1 when SQLiteDatabase.insert fails.
			return db.insert(TABLE_CHAT, null, values);
		}
		
		/** add a new metadata */
		public long insertMetadata(ChatSession metadataGivenInfos)
		{
			SQLiteDatabase db = openDatabase();


			ContentValues values = new ContentValues();
			values.put("col_metadata_name", metadataGivenInfos.getName());
			values.put("col_metadata_content", metadataGivenInfos.getContent());

			Log.d("OpenHelper", "addMetadataInfos");

			return db.insert(TABLE_METADATA, null, values);
		}

		/** query info */
		public List<TSBCustomChatGroupUser> queryAllContacts()
		{
			SQLiteDatabase db = openDatabase();
			List<TSBCustomChatGroupUser> contactList = new ArrayList<TSBCustomChatGroupUser>();
			String col_contact[] = {"contact_user_id","user_name",
					"unread_message_count", "last_message_id", 
					"last_message_time", "chat_type"};

			Log.d("OpenHelper", "111:queryAllContacts");
			// contact_user_id is compared as text, so "10" sorts before "9".
			Cursor cursor = db.query(TABLE_CHAT, col_contact, null, null, null, null, "contact_user_id ASC");
			// An empty table makes moveToFirst false, and the method then returns an empty list,
			// never null.
			if(cursor.moveToFirst())
			{
				do
				{
					TSBCustomChatGroupUser contact = new TSBCustomChatGroupUser();

					// getColumnIndex finds each name because every one is in the col_contact
					// projection.
					contact.setUserId(cursor.getString(cursor.getColumnIndex("contact_user_id")));
					contact.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
					contact.setUnreadCount(cursor.getInt(cursor.getColumnIndex("unread_message_count")));
					contact.setLastMessageId(cursor.getLong(cursor.getColumnIndex("last_message_id")));
					contact.setLastMessageTime(cursor.getString(cursor.getColumnIndex("last_message_time")));
					contact.setChatType(cursor.getString(cursor.getColumnIndex("chat_type")));
					contactList.add(contact);
					Log.d("OpenHelper", "222:queryAllContacts");
				}while(cursor.moveToNext());
			}
			if(!cursor.isClosed())
				cursor.close();
			
			return contactList;
		}

		/** query info */
		public List<ChatSession> queryAllMetadata()
		{
			SQLiteDatabase db = openDatabase();
			List<ChatSession> metadataList = new ArrayList<>();
			String col_metadata[] = {"col_metadata_name","col_metadata_content"};

			Log.d("OpenHelper", "111:queryMetadataInfos");
			Cursor cursor = db.query(TABLE_METADATA, col_metadata, null, null, null, null, null);
			if(cursor.moveToFirst())
			{
				do
				{
					String metadataName =cursor.getString(cursor.getColumnIndex("col_metadata_name"));
					String metadataValue = cursor.getString(cursor.getColumnIndex("col_metadata_content"));
					metadataList.add(new ChatSession(metadataName, metadataValue));
					Log.d("OpenHelper", "222:queryMetadataInfos");
				}while(cursor.moveToNext());
			}
			if(!cursor.isClosed())
				cursor.close();

			return metadataList;
		}
		
		/** query friend */
		public boolean hasContact(String userId)
		{
			Log.d("OpenHelper", "queryContact");
			boolean isExist = false;
			
			SQLiteDatabase db = openDatabase();
			String where = "contact_user_id = ?";
			String[] whereValue = { userId };
			String[] colums = {"contact_user_id"};
			
			Cursor cursor = db.query(TABLE_CHAT, colums, where,whereValue, null, null, null);
			// True as soon as one row matches; duplicate rows give the same answer.
			if(cursor.moveToFirst())
			{
				isExist = true;
			}
			cursor.close();
			return isExist;
		}

		/** update chat */
		public int updateContact(TSBCustomChatGroupUser user)
		{
			// Matches rows by contact_user_id and overwrites the other five columns. Returns the
			// number of rows changed, 0 when the id is not stored; no row is created here.
			SQLiteDatabase db = openDatabase();
			
			ContentValues values = new ContentValues();
			values.put("user_name", user.getUserName());
			values.put("unread_message_count", user.getUnreadCount());
			values.put("last_message_id", user.getLastMessageId());
			values.put("last_message_time", user.getLastMessageTime());
			values.put("chat_type", user.getChatType());
			
			String where = "contact_user_id = ?";
			String[] whereValue = { user.getUserId() };
			
			Log.d("OpenHelper", "updateContacts");
			return db.update(TABLE_CHAT, values, where, whereValue);
		}
		
		/** delete all chat */
		public int deleteAllContacts()
		{
			SQLiteDatabase db = openDatabase();
			// A null where clause deletes every row, and the count removed is returned.
			return db.delete(TABLE_CHAT, null, null);
		}

		/** delete all metadata */
		public int deleteAllMetadata()
		{
			SQLiteDatabase db = openDatabase();
			return db.delete(TABLE_METADATA, null, null);
		}

		@Override
		public synchronized void close() 
		{
			// Closes any database the helper holds open; a later openDatabase call opens it again.
			super.close();
			Log.d("OpenHelper", "SQLiteDatabase:close");
		}
		
	}
}

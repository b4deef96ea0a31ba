/*
 * Keeps each user's messages in one SQLite table, with every query and update filtered by
 * UserSession's current user id. saveMessages writes a server batch inside a transaction. Its
 * flags choose whether to clear first and whether a repeated message keeps its stored row. Reads
 * return rows newest first by server id. Counts and the read-status update work on the same
 * per-user scope.
 */
package com.norsatra.delivery.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norsatra.delivery.activity.UserSession;
import com.norsatra.delivery.data.IMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages kept per user id in their own database, one row per server message.
 */
public class MessageDatabase extends SQLiteOpenHelper implements MessageDao {

	private static final String TABLE = "message";

	public MessageDatabase(Context context) {
		super(context, "message.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The UNIQUE pair (user_id, message_id) is the conflict that saveMessages' IGNORE or
		// REPLACE choice acts on. Without it, a repeated message would become a duplicate row.
		db.execSQL("CREATE TABLE " + TABLE + " (im_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id VARCHAR(20),"
				+ " message_id INTEGER, message_type INTEGER, message_status INTEGER, message_title VARCHAR(50),"
				+ " message_content TEXT, message_json TEXT, message_time INTEGER, UNIQUE (user_id, message_id))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public List<IMessage> queryMessages() {
		List<IMessage> messages = new ArrayList<IMessage>();
		// Sorted by message_id descending, so higher server ids come first. When the user has no
		// rows, the result is an empty list, never null.
		Cursor c = getReadableDatabase().query(TABLE, null, "user_id=?", new String[] { UserSession.getUserId() }, null,
				null, "message_id desc");
		try {
			while (c.moveToNext()) {
				messages.add(new IMessage(c.getInt(c.getColumnIndex("im_id")), c.getLong(c.getColumnIndex("message_id")),
						c.getInt(c.getColumnIndex("message_type")), c.getInt(c.getColumnIndex("message_status")),
						c.getString(c.getColumnIndex("message_title")), c.getString(c.getColumnIndex("message_content")),
						c.getString(c.getColumnIndex("message_json")), c.getLong(c.getColumnIndex("message_time"))));
			}
		} finally {
			c.close();
		}
		return messages;
	}

	@Override
	public int getMessageCount() {
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "user_id=?",
				new String[] { UserSession.getUserId() });
	}

	@Override
	public int getUnreadCount() {
		// Unread means message_status equals 1. Any other value counts as read.
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "user_id=? and message_status=1",
				new String[] { UserSession.getUserId() });
	}

	@Override
	public void saveMessages(List<IMessage> messages, boolean clear, boolean keepExisting) {
		SQLiteDatabase db = getWritableDatabase();
		String userId = UserSession.getUserId();
		// The clear and all inserts commit together. If any insert throws,
		// setTransactionSuccessful is skipped and endTransaction rolls back the whole batch.
		db.beginTransaction();
		try {
			if (clear) {
				db.delete(TABLE, "user_id=?", new String[] { userId });
			}
			for (IMessage m : messages) {
				ContentValues values = new ContentValues();
				values.put("user_id", userId);
				values.put("message_id", m.getMessage_id());
				values.put("message_type", m.getMessage_type());
				values.put("message_status", m.getMessage_status());
				values.put("message_title", m.getMessage_title());
				values.put("message_content", m.getMessage_content());
				values.put("message_json", m.getMessage_json());
				values.put("message_time", m.getMessage_time());
				// Example: message 42 is stored as read (status 0), and the server sends 42 again
				// with status 1. IGNORE keeps status 0. REPLACE deletes the old row and inserts
				// status 1 under a new im_id.
				db.insertWithOnConflict(TABLE, null, values,
						keepExisting ? SQLiteDatabase.CONFLICT_IGNORE : SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void updateStatus(int messageId, int status) {
		ContentValues values = new ContentValues();
		values.put("message_status", status);
		// Matches the server message_id, not the local im_id.
		getWritableDatabase().update(TABLE, values, "user_id=? and message_id=?",
				new String[] { UserSession.getUserId(), String.valueOf(messageId) });
	}

	@Override
	public boolean deleteMessage(int imId) {
		// Matches im_id alone. Returns true only if a row was actually removed.
		return getWritableDatabase().delete(TABLE, "im_id=?", new String[] { String.valueOf(imId) }) > 0;
	}
}

/*
 * Writes and deletes chat data in the local SQLite database reached through the YoushiDbHelper
 * singleton: messages, contacts, groups, group members and notes, each row scoped by a belong
 * value. Public entry points open the writable database and wrap their work in a transaction. They
 * hand off to helpers that take the already-open db, so several steps can share one transaction,
 * as syncGroups does with removeGroupData and insertGroup. Deletions cascade: removing a contact
 * or group also deletes its messages and notes, and deleting messages calls
 * MessageCleanup.updateNote to refresh that conversation's note. After a table change that removed
 * or wrote rows, the matching content URIs are notified so observers can requery.
 */
package com.velbetor.youshi.lib.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.velbetor.youshi.lib.base.TcpMessage;
import com.velbetor.youshi.lib.group.model.GroupUser;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.provider.table.GroupTable;
import com.velbetor.youshi.lib.provider.table.GroupUserTable;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.provider.table.MessageTable.Status;
import com.velbetor.youshi.lib.provider.table.NoteTable;
import com.velbetor.youshi.lib.root.struct_v3.GroupInfo;
import com.velbetor.youshi.lib.service.messaging.MessageCleanup;

import java.util.ArrayList;

public class ChatDataStore {

	/**
	 * Stores one message for conversation goalId under belong, saving enum values as ordinals, so
	 * the order of MessageType and Status constants defines what stored rows mean. guid is UNIQUE
	 * in the messages table and conflicts are ignored, so a message whose guid is already stored
	 * is skipped and the call returns -1 instead of a row id. No change notification is sent here.
	 */
	public static long insertMessage(SQLiteDatabase db, int belong,
			int goalId, TcpMessage msg, Status status) {
		ContentValues cv = new ContentValues();
		cv.put("belong", belong);
		cv.put("goalId", goalId);
		cv.put("fromId", msg.fromId);
		cv.put("toId", msg.toId);
		cv.put("messageType", msg.messageType.ordinal());
		cv.put("guid", msg.guid);
		cv.put("messageTime", msg.messageTime);
		cv.put("message", msg.message);
		cv.put("messageId", msg.messageId);
		cv.put("extend", msg.extend);
		cv.put("messageStatus", status.ordinal());
		return db.insertWithOnConflict("messages", null, cv,
				SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * Deletes a contact and its chat messages and notes in one transaction; the cascade runs only
	 * if a contacts row matched.
	 */
	public static void deleteContact(Context context, int goalId, int belong) {
		SQLiteDatabase db = YoushiDbHelper.getInstance(context)
				.getWritableDatabase();
		db.beginTransaction();
		removeContact(context, db, goalId, belong);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Deletes one member of a group and that member's group messages inside a single transaction.
	 */
	public static void removeGroupUser(Context context, int groupId,
			int groupUserId, int belong) {
		SQLiteDatabase db = YoushiDbHelper.getInstance(context)
				.getWritableDatabase();
		db.beginTransaction();
		removeGroupUserInternal(context, db, groupId, groupUserId, belong);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Inserts every member of groupUsers under groupId in one transaction and sends a single
	 * groupUsersUri notification after the commit rather than one per row. The id stored as _id
	 * comes from each GroupUser object; the SparseArray keys are not read.
	 */
	public static void saveGroupUsers(Context context, int belong, int groupId,
			SparseArray<GroupUser> groupUsers) {

		SQLiteDatabase db = YoushiDbHelper.getInstance(context)
				.getWritableDatabase();
		db.beginTransaction();
		int size = groupUsers.size();

		for (int i = 0; i < size; ++i) {
			GroupUser groupUser = groupUsers.valueAt(i);
			ContentValues cv = new ContentValues();
			cv.put("_id", groupUser.id);
			cv.put("belong", belong);
			cv.put("groupId", groupId);
			cv.put("name", groupUser.name);
			cv.put("role", groupUser.role);
			cv.put("flag", groupUser.flag);
			db.insertWithOnConflict("groupUsers", "_id", cv,
					SQLiteDatabase.CONFLICT_IGNORE);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		context.getContentResolver().notifyChange(
				GroupUserTable.groupUsersUri, null);
	}

	/**
	 * Removes each listed member from groupId; removeGroupUser begins its own transaction on the
	 * same database, so each of those nests inside the one opened here.
	 */
	public static void removeGroupUsers(Context context, int groupId,
			int belong, ArrayList<Integer> groupUserIds) {
		SQLiteDatabase db = YoushiDbHelper.getInstance(context)
				.getWritableDatabase();
		db.beginTransaction();
		int size = groupUserIds.size();
		for (int i = 0; i < size; ++i) {
			removeGroupUser(context, groupId, groupUserIds.get(i), belong);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	// Updates stored groups that are still present, removes the others,
	// then inserts the groups that were not stored yet.
	public static void syncGroups(Context context, int belong,
			SparseArray<GroupInfo> groupInfos) {

		// Stored groups for belong are read through the content resolver, while the writes below
		// go straight to the database.
		Cursor cursor = context.getContentResolver().query(
				GroupTable.groupsUri, null,
				"belong=" + belong, null, null);

		SQLiteDatabase db = YoushiDbHelper.getInstance(context)
				.getWritableDatabase();
		db.beginTransaction();
		try {

			if (cursor != null) {
				int groupId;
				GroupInfo groupInfo;
				while (cursor.moveToNext()) {
					groupId = cursor.getInt(cursor
							.getColumnIndex("_id"));
					// Rows with a zero or negative _id are neither updated nor removed.
					if (groupId > 0) {
						groupInfo = groupInfos.get(groupId);
						if (groupInfo != null) {
							ContentValues cv = new ContentValues();
							cv.put("_id", groupInfo.groupId);
							cv.put("belong", belong);
							cv.put("name",
									groupInfo.groupName);
							cv.put("type",
									groupInfo.groupType);
							cv.put("description",
									groupInfo.groupDescription);
							cv.put("flag",
									groupInfo.groupFlag);
							cv.put("maxMember",
									groupInfo.maxMember);
							cv.put("creator",
									groupInfo.creator);
							cv.put("serverId",
									groupInfo.serverId);
							db.update(
									"groups",
									cv,
									"_id="
											+ groupId
											+ " and belong="
											+ belong, null);
							// Dropping the matched id from groupInfos leaves only unseen groups
							// for the insert loop below, and it changes the caller's SparseArray.
							// Example: stored {1,2}, incoming {2,3}: group 2 is updated and
							// dropped from the array, group 1 is deleted with its data, and group
							// 3 is inserted.
							groupInfos.remove(groupId);
							continue;
						} else {
							removeGroupData(context, db, groupId, belong);
						}
					}
				}
				cursor.close();
			}

			for (int i = 0; i < groupInfos.size(); ++i) {
				GroupInfo groupInfo = groupInfos.valueAt(i);
				insertGroup(db, groupInfo, belong);
			}
			db.setTransactionSuccessful();

			context.getContentResolver().notifyChange(GroupTable.groupsUri,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Takes an open db so it can run inside a caller's transaction. Messages and notes are deleted
	 * only for the chat type, so group data that shares the same goalId is kept, and nothing past
	 * the contacts delete happens when no contact row matched.
	 */
	public static void removeContact(Context context, SQLiteDatabase db,
			int goalId, int belong) {

		if (db.delete("contacts", "_id=" + goalId + " and belong="
				+ belong, null) > 0) {

			context.getContentResolver().notifyChange(ContactTable.contactsUri,
					null);
			if (db.delete("messages",
					"goalId=" + goalId + " and belong=" + belong
							+ " and messageType="
							+ MessageType.chat.ordinal(),
					null) > 0) {

				context.getContentResolver().notifyChange(
						MessageTable.messagesUri, null);
				context.getContentResolver().notifyChange(
						MessageTable.mergeMessagesUri, null);
			}

			if (db.delete("notes",
					"goalId=" + goalId + " and belong=" + belong
							+ " and messageType="
							+ MessageType.chat.ordinal(),
					null) > 0) {
				context.getContentResolver().notifyChange(
						NoteTable.notesUri, null);
				context.getContentResolver().notifyChange(
						NoteTable.mergeNotesUri, null);
			}
		}
	}
	
	/**
	 * Deletes one member row, then messages that member sent in the group (fromId equals the
	 * member id). The group's notes are not deleted but recomputed through
	 * MessageCleanup.updateNote, because the group conversation remains.
	 */
	private static void removeGroupUserInternal(Context context, SQLiteDatabase db,
			int groupId, int groupUserId, int belong) {
		if (db.delete(
				"groupUsers",
				"_id=" + groupUserId
						+ " and groupId="
						+ groupId + " and belong=" + belong,
				null) > 0) {
			context.getContentResolver().notifyChange(
					GroupUserTable.groupUsersUri, null);
			
			if (db.delete(
					"messages",
					"goalId=" + groupId
							+ " and fromId="
							+ groupUserId + " and belong="
							+ belong + " and messageType="
							+ MessageType.group.ordinal(), null) > 0) {
				context.getContentResolver().notifyChange(
						MessageTable.messagesUri, null);
				context.getContentResolver().notifyChange(
						MessageTable.mergeMessagesUri, null);
				MessageCleanup.updateNote(db, String.valueOf(belong),
						groupId, MessageType.group);
				context.getContentResolver().notifyChange(
						NoteTable.notesUri, null);
				context.getContentResolver().notifyChange(
						NoteTable.mergeNotesUri, null);

			}
			
		}
	}

	/**
	 * The message is looked up before it is deleted because its belong, goalId and messageType are
	 * needed afterwards to refresh that conversation's note. The lookup runs before the
	 * transaction begins; if no row has the guid, nothing is deleted and an empty transaction
	 * commits.
	 */
	public static void deleteMessageByGuid(Context context, String guid) {
		SQLiteDatabase db = YoushiDbHelper.getInstance(context)
				.getWritableDatabase();
		String[] guidArgs = { String.valueOf(guid) };
		Cursor cursor = db.query("messages", null,
				"guid=?", guidArgs, null,
				null, null);

		db.beginTransaction();
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// belong is read as text because updateNote takes it as a String.
				String belong = cursor.getString(cursor
						.getColumnIndex("belong"));
				int goalId = cursor.getInt(cursor
						.getColumnIndex("goalId"));
				MessageType messageType = MessageType
						.fromOrdinal(cursor.getInt(cursor
								.getColumnIndex("messageType")));
				if (db.delete("messages", "guid=?", guidArgs) > 0) {

					context.getContentResolver().notifyChange(
							MessageTable.messagesUri, null);
					context.getContentResolver().notifyChange(
							MessageTable.mergeMessagesUri, null);
					
					MessageCleanup.updateNote(db, belong, goalId, messageType);

					context.getContentResolver().notifyChange(
							NoteTable.notesUri, null);
					context.getContentResolver().notifyChange(
							NoteTable.mergeNotesUri, null);
				}
			}
			cursor.close();
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Deletes every message of one conversation of the given type. goalId must be a decimal int
	 * string, because it is parsed for updateNote after the delete.
	 */
	public static void deleteGoalMessages(Context context, String belong,
			String goalId, MessageType messageType) {
		SQLiteDatabase db = YoushiDbHelper.getInstance(context)
				.getWritableDatabase();
		db.beginTransaction();
		if (db.delete("messages",
				"goalId=? and belong=? and messageType=?",
				new String[] { String.valueOf(goalId), String.valueOf(belong),
						String.valueOf(messageType.ordinal()) }) > 0) {

			context.getContentResolver().notifyChange(
					MessageTable.mergeMessagesUri, null);
			context.getContentResolver().notifyChange(
					MessageTable.messagesUri, null);
			
			MessageCleanup.updateNote(db, belong, Integer.parseInt(goalId),
					messageType);
			
			context.getContentResolver().notifyChange(
					NoteTable.mergeNotesUri, null);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Writes one group row with the same columns syncGroups uses for updates, leaving groupVersion
	 * unset. It sends no notification, so callers do.
	 */
	public static void insertGroup(SQLiteDatabase db, GroupInfo groupInfo,
			int belong) {
		ContentValues cv = new ContentValues();
		cv.put("_id", groupInfo.groupId);
		cv.put("belong", belong);
		cv.put("name", groupInfo.groupName);
		cv.put("type", groupInfo.groupType);
		cv.put("description",
				groupInfo.groupDescription);
		cv.put("flag", groupInfo.groupFlag);
		cv.put("maxMember", groupInfo.maxMember);
		cv.put("creator", groupInfo.creator);
		cv.put("serverId", groupInfo.serverId);
		db.insertWithOnConflict("groups",
				"_id", cv,
				SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * Deletes a group with its members, messages and notes in one transaction.
	 */
	public static void deleteGroup(Context context, int groupId, int belong) {
		SQLiteDatabase db = YoushiDbHelper.getInstance(context)
				.getWritableDatabase();
		db.beginTransaction();
		removeGroupData(context, db, groupId, belong);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * Removes a group and then its members, group-type messages and notes, notifying each table's
	 * URIs only when rows went away. If no groups row matched, nothing else is deleted, so an
	 * unknown group id is a no-op.
	 */
	public static void removeGroupData(Context context, SQLiteDatabase db,
			int groupId, int belong) {
		
		if (db.delete("groups",
				"_id=" + groupId
						+ " and belong="
						+ belong, null) > 0) {
			context.getContentResolver().notifyChange(
					GroupTable.groupsUri, null);
			
			if (db.delete(
					"groupUsers",
					"groupId=" + groupId
							+ " and belong="
							+ belong, null) > 0) {
				context.getContentResolver().notifyChange(
						GroupUserTable.groupUsersUri, null);
			}
			
			if (db.delete(
					"messages",
					"goalId=" + groupId
							+ " and belong="
							+ belong + " and messageType="
							+ MessageType.group.ordinal(), null) > 0) {
				
				context.getContentResolver().notifyChange(
						MessageTable.messagesUri, null);
				context.getContentResolver().notifyChange(
						MessageTable.mergeMessagesUri, null);
			}
			
			if (db.delete(
					"notes",
					"goalId=" + groupId
							+ " and belong="
							+ belong + " and messageType="
							+ MessageType.group.ordinal(), null) > 0) {
				context.getContentResolver().notifyChange(
						NoteTable.notesUri, null);
				context.getContentResolver().notifyChange(
						NoteTable.mergeNotesUri, null);
			}
		}
	}
}

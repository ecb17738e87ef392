/*
 * Receives decoded TCP packets from the base service and routes each one by its header type. Chat,
 * add and system messages are written to the local message database. Presence packets update
 * contact rows and an in-memory map of online endpoints. Offline and get-message replies pull in
 * backlog messages and report counts back to the server. Most database work runs inside a
 * transaction on the helper's writable database and is followed by content-resolver change
 * notifications or ordered broadcasts so observers refresh. onCreate posts a ReconnectTask to the
 * handler, onDisconnect replaces it with a fresh one, and onDestroy cancels it and quits the
 * handler's looper.
 */
package com.velbetor.youshi.lib.service;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.account.FriendSync;
import com.velbetor.youshi.lib.base.BaseTcpHeader;
import com.velbetor.youshi.lib.base.BaseTcpService;
import com.velbetor.youshi.lib.message.MessageHeader;
import com.velbetor.youshi.lib.message.Type;
import com.velbetor.youshi.lib.message.struct_v3.AddMessage;
import com.velbetor.youshi.lib.message.struct_v3.ChatMessage;
import com.velbetor.youshi.lib.message.struct_v3.EndPoint;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageAdd;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageInvite;
import com.velbetor.youshi.lib.message.struct_v3.GetMessage;
import com.velbetor.youshi.lib.message.struct_v3.IdAndText;
import com.velbetor.youshi.lib.message.struct_v3.InviteMessage;
import com.velbetor.youshi.lib.message.struct_v3.IntPair;
import com.velbetor.youshi.lib.message.struct_v3.MessageCount;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.message.struct_v3.OfflineNotify;
import com.velbetor.youshi.lib.message.struct_v3.OnlineNotify;
import com.velbetor.youshi.lib.message.struct_v3.SendMessage;
import com.velbetor.youshi.lib.message.struct_v3.UserStatusMessage;
import com.velbetor.youshi.lib.provider.ChatDataStore;
import com.velbetor.youshi.lib.provider.YoushiDbHelper;
import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.provider.table.NoteTable;
import com.velbetor.youshi.lib.root.struct_v3.ServerEntry;
import com.velbetor.youshi.lib.service.messaging.MessageCleanup;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.quanelia.zenolib.util.PinyinIndexer;

import java.nio.ByteBuffer;

public class MessageService extends BaseTcpService {

	/**
	 * Loaded in onCreate; when it is null the service stops itself and registers no receivers,
	 * which onDestroy relies on.
	 */
	ZenoAccount account;
	private YoushiDbHelper dbHelper;
	ServerEntry serverEntry;
	ReconnectTask reconnectTask;
	/**
	 * Used as the source endpoint of every outgoing header and compared with incoming fromEpId to
	 * recognise this device's own endpoint.
	 */
	long ownId;
	/**
	 * Makes Upload_Friends trigger FriendSync.uploadFriends at most once for the life of this
	 * service instance.
	 */
	boolean friendsSynced = false;

	/**
	 * Keyed by getLength(epId); each value is a SparseIntArray keyed by getType(epId). A contact
	 * stays marked online while its inner array still has entries.
	 */
	SparseArray onlineContacts = new SparseArray();

	// 监听网络状态变化的BroadcastReceiver
	private BroadcastReceiver networkReceiver = new MessageNetworkReceiver(this);
	// 监听同步好友完成的BroadcastReceiver
	private BroadcastReceiver friendSyncReceiver = new FriendSyncReceiver(this);

	/**
	 * The cast holds because createHeader supplies MessageHeader instances.
	 */
	@Override
	public void onMessage(BaseTcpHeader header, ByteBuffer byteBuffer) {
		dispatchMessage((MessageHeader) header, byteBuffer);
	}

	/**
	 * The locals are declared once above the switch because all cases share one scope and several
	 * cases reuse the same names.
	 */
	public void dispatchMessage(MessageHeader header, ByteBuffer byteBuffer) {
		Type type = Type.fromCode(header.type);
		ContentValues values;
		SQLiteDatabase db;
		int oid;
		int dstid;
		Cursor c;
		GetMessage gm;
		switch (type) {
		case Send_Message:

			SendMessage sm = new SendMessage(byteBuffer);

			ChatMessage chatMessage = sm.message;
			Log.e("MessageService", "收到消息---->" + chatMessage.toString());
			// 邀请和群组变更消息不入库
			boolean saveMessage = false;
			switch (chatMessage.messageType) {
			case add:
				FormatMessageAdd fma = new FormatMessageAdd();
				fma.parse(chatMessage.message);
				AddMessage addMessage = fma.getEntry();
				switch (addMessage.type) {
				case ack:
				// Returning here drops a request or ack that refers to the user's own id, before
				// anything is stored or counted.
				case request:// 过滤自己加自己为好友
					if (getLength(header.fromEpId) == Integer.parseInt(account
							.getUserId()))
						return;
					break;
				// After a friend is deleted the list is refreshed, but the message still falls
				// through to saveMessage and is stored.
				case del:
					FriendSync.refreshFriends(this);
					break;
				// Adds the sender as a friend contact when no friend row exists for this account
				// yet, then refreshes the friend list.
				case msg:
					db = YoushiDbHelper.getInstance(MessageService.this)
							.getWritableDatabase();
					c = db
							.query(
									"contacts",
									null,
									"_id="
											+ sm.message.fromId
											+ " and belong="
											+ account.getUserId()
											+ " and isFriend=1", null, null, null, null);
					// If the query returns null, count stays 0 and the contact row is still
					// inserted.
					int count = 0;
					if (c != null) {
						count = c.getCount();
						c.close();
					}

					if (count == 0) {

						values = new ContentValues();

						String name = addMessage.from;
						String bookLabel = PinyinIndexer.getInstance()
								.toIndexText(name, 3)
								.toUpperCase();
						// The first letter of the index text becomes the sort key, or "#" when the
						// index text is empty.
						String sortKey = TextUtils.isEmpty(bookLabel) ? String
								.valueOf("#")
								: String.valueOf(bookLabel.charAt(0))
										.toUpperCase();
						char sortKeyChar = sortKey.charAt(0);
						// Any first character outside A-Z and a-z goes into the "#" bucket. For
						// example, index text "3ABC" gives sortKey "#" and bookLabel "#3ABC",
						// while "ZHANG" gives sortKey "Z".
						if (sortKeyChar < 'A'
								|| (sortKeyChar > 'Z' && sortKeyChar < 'a')
								|| sortKeyChar > 'z') {
							bookLabel = "#" + bookLabel;
							sortKey = "#";
						}

						values.put("_id",
								sm.message.fromId);
						values.put("email",
								addMessage.email);
						values.put("displayName", name);
						values.put("bookLabel",
								bookLabel);
						values.put("sortKey", sortKey);
						values.put("belong",
								account.getUserId());
						values.put("isFriend", true);
						// CONFLICT_IGNORE leaves an existing row with the same _id untouched
						// instead of failing.
						db.insertWithOnConflict("contacts",
								"_id", values,
								SQLiteDatabase.CONFLICT_IGNORE);
					}
					FriendSync.refreshFriends(this);
					break;
				}
				// Every add subtype that did not return above is saved through the common path
				// below.
				saveMessage = true;
				break;
			case groupChange:
				if (sm.message.fromId != Integer
						.parseInt(account.getUserId())) {
				}
				// Stopping and then starting GroupService makes it restart and pick up the group
				// change.
				stopService(new Intent(this, GroupService.class));
				startService(new Intent(this, GroupService.class));
				break;
			case chat:
				saveMessage = true;
				break;
			case system:
				saveMessage = true;
				break;
			case p2pInvite:
			case meetInvite:
				// The peer is toId when the user sent the invite, otherwise fromId.
				int dstId = TextUtils.equals(String.valueOf(sm.message.fromId),
						account.getUserId()) ? sm.message.toId
						: sm.message.fromId;

				FormatMessageInvite fmi = new FormatMessageInvite();
				fmi.parse(sm.message.message);

				InviteMessage inviteMessage = fmi.getEntry();

				switch (inviteMessage.type) {
				case ack:
					// An ack from the user's own id that came from a different endpoint means the
					// invite was handled on another device. Acks from other users carry their
					// result to the UI.
					if (sm.message.fromId == Integer.parseInt(account
							.getUserId())) {
						if (header.fromEpId != ownId) {
							this.sendBroadcast(new Intent(
									"com.quanelia.youshi.InviteProcessedAction")
									.putExtra("inviteId",
											inviteMessage.inviteId));
						}
					} else {
						this.sendBroadcast(new Intent(
								"com.quanelia.youshi.InviteAckAction").putExtra(
								"inviteId", inviteMessage.inviteId).putExtra(
								"ack", inviteMessage.result));
					}

					break;
				case cancel:
					if (sm.message.fromId == Integer.parseInt(account
							.getUserId())) {
						if (header.fromEpId != ownId) {
							this.sendBroadcast(new Intent(
									"com.quanelia.youshi.InviteProcessedAction")
									.putExtra("inviteId",
											inviteMessage.inviteId));
						}
					} else {
						this.sendBroadcast(new Intent(
								"com.quanelia.youshi.InviteCancelAction")
								.putExtra("inviteId", inviteMessage.inviteId));
					}

					break;
				case request:
					// Only invites from other users are stored, already marked read. The ordered
					// broadcast goes out only if the insert returned a row id.
					if (sm.message.fromId != Integer.parseInt(account
							.getUserId())) {
						// 直接插入
						long row = ChatDataStore.insertMessage(dbHelper
								.getWritableDatabase(), getLength(ownId),
								dstId, sm.message, MessageTable.Status.read);
						if (row >= 0) {
							this
									.sendOrderedBroadcast(
											new Intent(
													"com.quanelia.youshi.InviteRequestAction")
													.putExtra(
															"guid",
															sm.message.guid),
											null);
						}
					}

					break;
				}
				break;
			}

			if (saveMessage) {
				int dst;
				// dst is always the conversation peer, whichever side sent the message.
				if (TextUtils.equals(String.valueOf(sm.message.fromId), account
						.getUserId())) {
					dst = sm.message.toId;
				} else {
					dst = sm.message.fromId;
				}
				// 是否未读
				boolean isUnread = !(dst == sm.message.toId);

				Log.i("MessageService", "收到消息－－－－>" + sm.message.message);

				db = dbHelper.getWritableDatabase();
				// The insert and the cleanup for that conversation commit or roll back together.
				db.beginTransaction();
				try {

				long row = ChatDataStore.insertMessage(db, getLength(ownId), dst,
						sm.message,
						isUnread ? MessageTable.Status.unRead
								: MessageTable.Status.read);
				// A negative row id skips the cleanup, the new-message broadcast and all change
				// notifications.
				if (row >= 0) {

					MessageCleanup
							.cleanup(db, account.getUserId(), dst, sm.message.messageType);
					this
							.sendOrderedBroadcast(
									new Intent(
											"com.velbetor.youshi.imServer.newMessageAction")
											.putExtra(
													"com.velbetor.youshi.lib.old.service.YoushiMsgService.EXTRA_CHAT_DSTID",
													sm.message.fromId), null);
					this.getContentResolver().notifyChange(
							MessageTable.messagesUri, null);
					this.getContentResolver().notifyChange(
							MessageTable.mergeMessagesUri, null);
					this.getContentResolver()
							.notifyChange(NoteTable.notesUri, null);
					this.getContentResolver().notifyChange(
							NoteTable.mergeNotesUri, null);

				}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}

			// Only messages whose fromId differs from getLength(ownId) update server counters.
			// Notify messages report their guid through Update_NotifyCount; others send
			// Update_MessageCount with (fromId, 0).
			if (sm.message.fromId != getLength(ownId)) {
				// 消息更新计数，更新通知计数

				if (sm.isNotify) {
					IdAndText idAndText = new IdAndText(sm.message.fromId,
							sm.message.guid);
					sendMessage(new MessageHeader(Type.Update_NotifyCount,
							ownId, serverEntry.serverId), idAndText);
				} else {
					IntPair p = new IntPair(sm.message.fromId, 0);
					sendMessage(new MessageHeader(Type.Update_MessageCount,
							ownId, serverEntry.serverId), p);
				}
			}

			break;
		case Offline:
			// An offline packet for this device's own endpoint logs the user out instead of
			// changing contact presence.
			if (header.fromEpId == ownId) {
				sendBroadcast(new Intent("com.velbetor.youshi.logout"));
			} else {
				oid = getLength(header.fromEpId);
				dstid = getType(header.fromEpId);
				SparseIntArray s = (SparseIntArray) onlineContacts.get(oid);
				if (s != null) {
					// SparseIntArray.get returns 0 for a missing key, so only an endpoint that was
					// recorded with a positive value is removed.
					if (s.get(dstid) > 0) {
						s.delete(dstid);
					}

					// The contact is marked offline only when its last endpoint leaves. A contact
					// online on two endpoints stays online after one of them drops.
					if (s.size() == 0) {
						values = new ContentValues();
						values.put("isOnline", false);
						values.put("contactStatus",
								0);
						if (this.getContentResolver().update(
								ContactTable.contactsUri, values,
								"_id=" + oid, null) > 0) {
							this.getContentResolver().notifyChange(
									NoteTable.notesUri, null);
							this.getContentResolver().notifyChange(
									NoteTable.mergeNotesUri, null);
						}
					}
				}
			}
			break;
		case Upload_Friends:
			// Later Upload_Friends packets are ignored once the flag is set.
			if (!friendsSynced) {
				friendsSynced = true;

				FriendSync.uploadFriends(this);

				Log.v("MessageService", "需要同步好友");
			}
			break;
		case Online_Notify:
			// Every listed endpoint is added to onlineContacts and its contact row gets isOnline
			// and the reported status, all in one transaction. Observers are notified after the
			// commit.
			OnlineNotify notify = new OnlineNotify(byteBuffer);
			int i;
			if (!notify.endPoints.isEmpty()) {
				db = dbHelper.getWritableDatabase();
				db.beginTransaction();
				try {
				for (int t = 0, len = notify.endPoints.size(); t < len; t++) {
					EndPoint e = (EndPoint) notify.endPoints.get(t);
					oid = getLength(e.epId);
					dstid = getType(e.epId);
					SparseIntArray s = (SparseIntArray) onlineContacts.get(oid);
					if (s == null) {
						s = new SparseIntArray();
						onlineContacts.put(oid, s);
					}
					// The stored value is oid, which the Offline case later tests for being
					// positive.
					s.put(dstid, oid);

					values = new ContentValues();
					values.put("isOnline", true);
					values.put("contactStatus",
							e.status.code);

					db.update("contacts", values,
							"_id=" + oid, null);
				}

					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}

				this.getContentResolver().notifyChange(
						ContactTable.contactsUri, null);
				this.getContentResolver().notifyChange(NoteTable.notesUri,
						null);
				this.getContentResolver().notifyChange(
						NoteTable.mergeNotesUri, null);
			}

			break;
		case Status_Changed:
			UserStatusMessage usm = new UserStatusMessage(byteBuffer);
			oid = getLength(header.fromEpId);

			values = new ContentValues();
			// Only the status column changes. Notifications go out only when some contact row
			// matched.
			values.put("contactStatus", usm.status.code);
			if (this.getContentResolver().update(ContactTable.contactsUri,
					values, "_id=" + oid, null) > 0) {

				this.getContentResolver()
						.notifyChange(NoteTable.notesUri, null);
				this.getContentResolver().notifyChange(
						NoteTable.mergeNotesUri, null);
			}
			break;
		case Offline_Notify:

			OfflineNotify ofn = new OfflineNotify(byteBuffer);
			Log.i("MessageService", ofn.messageCounts.toString());
			// For each sender with a positive backlog count, a Get_Message request is sent; the
			// reply is handled in the Get_Message case.
			if (!ofn.messageCounts.isEmpty()) {
				for (i = 0; i < ofn.messageCounts.size(); i++) {

					MessageCount c2 = (MessageCount) ofn.messageCounts.get(i);
					if (c2.count > 0) {
						gm = new GetMessage(c2.fromUid, c2.count);
						sendMessage(new MessageHeader(Type.Get_Message, ownId,
								serverEntry.serverId), gm);
					}
				}
			}

			if (!ofn.messages.isEmpty()) {
				db = dbHelper.getWritableDatabase();
				db.beginTransaction();
				try {
				// Inline offline messages are all stored as unread, whichever side sent them. Each
				// one is acknowledged with Update_NotifyCount even when its insert fails.
				for (int t = 0, len = ofn.messages.size(); t < len; t++) {
					ChatMessage m2 = (ChatMessage) ofn.messages.get(t);

					Log.v("MessageService", "Offline_Notify---->messages:"
							+ m2.toString());

					int dst;
					if (TextUtils.equals(String.valueOf(m2.fromId), account
							.getUserId())) {
						dst = m2.toId;
					} else {
						dst = m2.fromId;
					}

					long row = ChatDataStore.insertMessage(db,
							getLength(ownId), dst, m2, MessageTable.Status.unRead);
					if (row >= 0) {
						MessageCleanup.cleanup(db, account.getUserId(), dst,
								m2.messageType);
					}

					IdAndText idAndText = new IdAndText(m2.fromId, m2.guid);
					sendMessage(new MessageHeader(Type.Update_NotifyCount,
							ownId, serverEntry.serverId), idAndText);

				}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}

				getContentResolver().notifyChange(
						MessageTable.messagesUri, null);
				getContentResolver().notifyChange(
						MessageTable.mergeMessagesUri, null);
				this.getContentResolver().notifyChange(
						NoteTable.notesUri, null);
				this.getContentResolver().notifyChange(
						NoteTable.mergeNotesUri, null);

				// The destination extra is 0 here because one batch may hold messages from several
				// peers.
				this.sendOrderedBroadcast(new Intent(
						"com.velbetor.youshi.imServer.newMessageAction")
						.putExtra("com.velbetor.youshi.lib.old.service.YoushiMsgService.EXTRA_CHAT_DSTID", 0), null);
			}
			break;
		case Get_Message:
			// A reply holds one peer's backlog. From a friend, the friend's messages are unread
			// and the user's own are read. From anyone else, everything is stored as read.
			gm = new GetMessage(byteBuffer);

			if (gm.messages.size() > 0) {

				db = dbHelper.getWritableDatabase();
				db.beginTransaction();
				try {

				boolean isFriend = false;
				c = db
						.query(
								"contacts",
								null,
								"_id="
										+ gm.userId
										+ " and belong="
										+ account.getUserId()
										+ " and isFriend=1", null, null, null, null);
				if (c != null) {
					// moveToFirst is true exactly when at least one friend row matched.
					isFriend = c.moveToFirst();
					c.close();
				}
				for (int t = 0, len = gm.messages.size(); t < len; t++) {
					ChatMessage m2 = (ChatMessage) gm.messages.get(t);

					ChatDataStore.insertMessage(db,
							getLength(ownId), gm.userId, m2,
							isFriend ? (m2.fromId == gm.userId ? MessageTable.Status.unRead
									: MessageTable.Status.read)
									: MessageTable.Status.read);
				}

				this.getContentResolver().notifyChange(
						MessageTable.messagesUri, null);
				this.getContentResolver().notifyChange(
						MessageTable.mergeMessagesUri, null);

				// Cleanup, note notifications and the new-message broadcast run only for friends.
				if (isFriend) {
					MessageCleanup.cleanup(db, account.getUserId(), gm.userId,
							MessageType.chat);

					this.getContentResolver().notifyChange(
							NoteTable.notesUri, null);
					this.getContentResolver().notifyChange(
							NoteTable.mergeNotesUri, null);
					this.sendOrderedBroadcast(
							new Intent(
									"com.velbetor.youshi.imServer.newMessageAction")
									.putExtra("com.velbetor.youshi.lib.old.service.YoushiMsgService.EXTRA_CHAT_DSTID",
											gm.userId), null);
				}

					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}

			// The count update is sent even when the reply carried no messages.
			IntPair p = new IntPair(gm.userId, 0);
			sendMessage(new MessageHeader(Type.Update_MessageCount, ownId,
					serverEntry.serverId), p);
			break;
		default:
			break;
		}

	}

	@Override
	protected BaseTcpHeader createHeader() {
		return createMessage();
	}

	@Override
	protected void onSyn() {

	}

	@Override
	protected void onDisconnect() {
		// Replacing reconnectTask under the service lock keeps overlapping disconnect callbacks
		// from posting two live tasks.
		synchronized (this) {
			Log.e("MessageService", "立刻重新绑定服务---->");
			// removeCallbacks only drops a task that has not started yet, so the cancelled flag is
			// also set for a task that may already be running.
			if (reconnectTask != null) {
				handler.removeCallbacks(reconnectTask);
				reconnectTask.cancelled = true;
				reconnectTask = null;
			}
			reconnectTask = new ReconnectTask(this);
			handler.post(reconnectTask);
		}
	}

	protected MessageHeader createMessage() {
		return new MessageHeader();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// dbHelper is set before the account check, so it is available even when the service stops
		// itself.
		account = AccountStoreImpl.newInstance(this).getDefaultAccountInfo();
		dbHelper = YoushiDbHelper.getInstance(this);

		if (account == null) {
			stopSelf();
		} else {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.velbetor.youshi.lib.service.NetworkChanged");
			// 注册网络状态变化的BroadcastReceiver
			registerReceiver(networkReceiver, filter);
			// 注册同步好友完成的BroadcastReceiver
			registerReceiver(friendSyncReceiver, new IntentFilter(
					"ACCOUNT_SYNC_NEW_FRIEND_VERSION"));

			// The first connection attempt runs through the same ReconnectTask path used after a
			// disconnect.
			reconnectTask = new ReconnectTask(this);
			handler.post(reconnectTask);
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		// The receivers were registered only when an account was found.
		if (account != null) {
			unregisterReceiver(networkReceiver);
			unregisterReceiver(friendSyncReceiver);
		}
		// The task is cancelled before the looper quits, so an already running attempt can see the
		// flag.
		if (reconnectTask != null) {
			handler.removeCallbacks(reconnectTask);
			reconnectTask.cancelled = true;
		}
		connection.reset();
		// Quitting the looper discards any runnables still queued on the handler, including
		// pending sends.
		handler.getLooper().quit();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only the sendMessageAction intent is handled. The message guid is taken from the intent
		// data and captured as final so the runnable can use it.
		if (intent != null
				&& TextUtils.equals(intent.getAction(), "sendMessageAction")) {
			// The socket write must not run on the main thread.
			final String guid = intent.getData().toString();
			handler.post(new Runnable() {
				@Override
				public void run() {
					MessageCleanup.send(MessageService.this, connection, guid);
				}
			});
		}
		return 0;
	}

}

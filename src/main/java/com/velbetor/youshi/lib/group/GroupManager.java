/*
 * Manages one user's connection to one group chat server and the group protocol over it. The
 * connection is made on a private handler thread by ServerConnectTask, which nextSequence starts,
 * onDisconnect restarts and stop ends. handleMessage decodes each incoming frame, ignores rooms
 * not in members, and stores members and chat messages in the local database, notifying content
 * observers and broadcasting new messages. joinGroup, quitGroup, addMembers and removeMembers send
 * requests and keep members and the pending member changes in step with what the server was told.
 */
package com.velbetor.youshi.lib.group;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.velbetor.youshi.lib.base.BaseTcpHeader;
import com.velbetor.youshi.lib.base.TcpConnection;
import com.velbetor.youshi.lib.group.a.AddMembersRequest;
import com.velbetor.youshi.lib.group.a.GetMessageAckData;
import com.velbetor.youshi.lib.group.a.GetMessageRequest;
import com.velbetor.youshi.lib.group.a.GroupChatMessage;
import com.velbetor.youshi.lib.group.model.GroupUser;
import com.velbetor.youshi.lib.group.a.OfflineNotify;
import com.velbetor.youshi.lib.group.a.OnlineAck;
import com.velbetor.youshi.lib.group.a.OnlineInfo;
import com.velbetor.youshi.lib.group.a.OnlineNotify;
import com.velbetor.youshi.lib.group.a.OnlineRequest;
import com.velbetor.youshi.lib.group.a.RemoveMembersRequest;
import com.velbetor.youshi.lib.group.a.RoomInfo;
import com.velbetor.youshi.lib.group.a.SendMessageRequest;
import com.velbetor.youshi.lib.group.a.UpdateMessageCount;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageGroup.GroupMessageType;
import com.velbetor.youshi.lib.message.struct_v3.GroupMessage;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.provider.ChatDataStore;
import com.velbetor.youshi.lib.provider.YoushiDbHelper;
import com.velbetor.youshi.lib.provider.table.GroupUserTable;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.provider.table.NoteTable;
import com.velbetor.youshi.lib.root.struct_v3.GroupInfo;
import com.velbetor.youshi.lib.root.struct_v3.ServerEntry;
import com.velbetor.youshi.lib.root.struct_v3.UserStatus;
import com.velbetor.youshi.lib.service.messaging.MessageCleanup;
import com.velbetor.youshi.lib.util.ZenoAccount;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class GroupManager extends TcpConnection {

    /**
     * Numeric form of the account's user id; withFlag(userId) is the endpoint id put in outgoing
     * headers and compared with incoming fromEpId to recognise this user's own actions.
     */
    final int userId;
    /**
     * userId|serverId
     */
    final String logTag;
    /**
     * Groups this manager is in, keyed by group id with GroupInfo values; handleMessage drops
     * frames for rooms not present, and ServerConnectTask sends an online request for each entry
     * after connecting.
     */
    final SparseArray members;
    Context context;
    /**
     * The current connect task; onDisconnect replaces it and stop clears it, both while holding
     * this object's lock.
     */
    public ServerConnectTask connectTask;
    /**
     * Handler on this manager's own HandlerThread, where connect tasks and their retries run.
     */
    Handler handler;
    ServerEntry serverEntry;
    private final int serverId;
    private ZenoAccount userInfo;

    public GroupManager(Context context, ZenoAccount userInfo, int serverId, SparseArray members) {
        super(new GroupHeader());
        this.context = context;
        this.userInfo = userInfo;
        // Integer.valueOf throws NumberFormatException if the account's user id is not numeric.
        this.userId = Integer.valueOf(userInfo.getUserId());
        this.serverId = serverId;
        // The array is cloned so later changes to the caller's array do not change this manager's
        // group set.
        this.members = members.clone();
        this.logTag = String.format("用户%d，ServerId:%d--->", userId, serverId);
        HandlerThread handlerThread = new HandlerThread(String.format("actionHandler%d", serverId));
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Connecting is asynchronous: this only queues a fresh connect task on the handler thread and
     * returns at once.
     */
    public void nextSequence() {
        connectTask = new ServerConnectTask(this, serverId);
        handler.post(connectTask);
    }

    @Override
    public void onSyn() {
    }

    /**
     * 添加进群为管理员/成员
     *
     * @param roomId
     * @param users
     */
    SparseArray pendingAddMembers = new SparseArray();

    /**
     * Merges the new users into any set still pending for the room, sends the whole set, and
     * forgets it only once sendMessage returns without an exception; a failed send leaves it for
     * the next call or for ServerConnectTask to resend after reconnecting. Example: adding {5}
     * fails, then adding {7} sends {5, 7}.
     */
    public void addMembers(int roomId, SparseArray users) {
        if (pendingAddMembers.get(roomId) == null) {
            // The first set for a room is cloned so later merges do not write into the caller's
            // array.
            pendingAddMembers.put(roomId, users.clone());
        } else {
            for (int i = 0; i < users.size(); i++) {
                int id = users.keyAt(i);
                GroupUser user = (GroupUser) users.valueAt(i);
                ((SparseArray) pendingAddMembers.get(roomId)).put(id, user);
            }
        }
        AddMembersRequest body = new AddMembersRequest((SparseArray) pendingAddMembers.get(roomId));
        GroupHeader header = new GroupHeader(withFlag(userId), roomId, GroupType.addMember);
        try {
            // Exceptions from the send are caught and printed, so callers never see a failure; the
            // pending set is the only record of it.
            sendMessage(header, body);
            pendingAddMembers.remove(roomId);
            android.util.Log.i(logTag, roomId + "添加群组成员成功---->" + users.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private SparseArray pendingRemoveMembers = new SparseArray();

    /**
     * Works like addMembers with user ids only: ids merge into the pending set for the room, which
     * is removed once sendMessage returns without an exception. The first SparseIntArray is stored
     * as given, so later merges go into the caller's array.
     */
    public void removeMembers(int roomId, SparseIntArray userIds) {
        if (pendingRemoveMembers.get(roomId) == null) {
            pendingRemoveMembers.put(roomId, userIds);
        } else {
            for (int i = 0; i < userIds.size(); i++) {
                ((SparseIntArray) pendingRemoveMembers.get(roomId)).put(userIds.keyAt(i), userIds.valueAt(i));
            }
        }
        RemoveMembersRequest body = new RemoveMembersRequest((SparseIntArray) pendingRemoveMembers.get(roomId));
        GroupHeader header = new GroupHeader(withFlag(userId), roomId, GroupType.removeMember);
        try {
            sendMessage(header, body);
            android.util.Log.i(logTag, roomId + "删除群组成员成功---->" + ((SparseIntArray) pendingRemoveMembers.get(roomId)).toString());
            pendingRemoveMembers.remove(roomId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(BaseTcpHeader header, ByteBuffer buffer) {
        handleMessage((GroupHeader) header, buffer);
    }

    @Override
    public void onDisconnect() {
        synchronized (this) {
            synchronized (this) {
                android.util.Log.e(logTag, "立刻重新绑定服务---->");
                // Only reconnects when a connect task exists, so after stop has cleared it a
                // disconnect starts no new connection.
                if (connectTask != null) {
                    int serverId = connectTask.serverId;
                    // The old task is taken off the queue and marked cancelled so a retry it has
                    // scheduled or is running will not reschedule itself; the new task keeps the
                    // same server id.
                    handler.removeCallbacks(connectTask);
                    connectTask.cancelled = true;
                    connectTask = null;
                    connectTask = new ServerConnectTask(this, serverId);
                    handler.post(connectTask);
                }
            }
        }
    }

    /**
     * 停止：取消连接任务，断开连接，结束本管理器的线程。
     */
    public void stop() {
        synchronized (this) {
            if (connectTask != null) {
                handler.removeCallbacks(connectTask);
                connectTask.cancelled = true;
                connectTask = null;
            }
        }
        reset();
        // Once the looper quits, tasks posted to this handler, including connect retries, no
        // longer run.
        handler.getLooper().quit();
    }

    /**
     * Sends an online request for the group and records it in members, so its frames are accepted
     * by handleMessage and it is rejoined after a reconnect. A group version of 0 is sent as -1.
     */
    public void joinGroup(GroupInfo groupInfo) {
        OnlineRequest body = new OnlineRequest(new OnlineInfo(UserStatus.ONLINE, withFlag(userId), 0, null), groupInfo.groupVersion == 0 ? -1 : groupInfo.groupVersion);
        GroupHeader header = new GroupHeader(withFlag(userId), groupInfo.groupId, GroupType.online);
        sendMessage(header, body);
        members.put(groupInfo.groupId, groupInfo);
        android.util.Log.i(logTag, groupInfo.groupId + "添加群组成功---->" + groupInfo.toString());
    }

    /**
     * Leaves a group by sending a member removal naming only this user, then drops it from members
     * so its later frames are ignored and it is not rejoined on reconnect.
     */
    public void quitGroup(GroupInfo groupInfo) {
        List<Integer> users = new ArrayList<>();
        users.add(userId);
        RemoveMembersRequest body = new RemoveMembersRequest(users);
        GroupHeader header = new GroupHeader(withFlag(userId), groupInfo.groupId, GroupType.removeMember);
        sendMessage(header, body);
        members.remove(groupInfo.groupId);
        android.util.Log.i(logTag, "退出" + groupInfo.groupId + "群组成功---->" + groupInfo.toString());
    }

    /**
     * Writes one message row owned by this user; with CONFLICT_IGNORE, insertWithOnConflict
     * returns -1 when the row conflicts with an existing one, so callers treat a positive id as a
     * newly stored message. Message type and status are stored as enum ordinals, so reordering
     * either enum changes what stored rows mean.
     */
    private long insertMessage(SQLiteDatabase database, int roomId, GroupChatMessage groupMessage, MessageTable.Status status) {
        ContentValues values = new ContentValues();
        values.put("belong", this.userId);
        values.put("goalId", roomId);
        values.put("fromId", groupMessage.fromId);
        // goalId and toId both hold the room id for group messages.
        values.put("toId", roomId);
        values.put("messageType", groupMessage.messageType.ordinal());
        values.put("guid", groupMessage.guid);
        values.put("messageTime", groupMessage.messageTime);
        values.put("message", groupMessage.message);
        values.put("messageId", groupMessage.messageId);
        values.put("extend", groupMessage.extend);
        values.put("messageStatus", status.ordinal());
        long id = database.insertWithOnConflict("messages", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        return id;
    }

    /**
     * Decodes one incoming frame by header type and acts on it; each case builds its body object
     * from the rest of the buffer. Types with no case here, such as online or getMessage, pass the
     * check below and are then ignored.
     */
    public void handleMessage(GroupHeader header, ByteBuffer buffer) {

        GroupType type = GroupType.fromCode(header.type);
        // Unknown codes and rooms this manager has not joined are only logged at verbose level;
        // the room id is narrowed to int for the members lookup.
        if (type == null || members.get((int) header.roomId) == null) {
            Log.v(logTag, header.toString());
            return;
        }
        switch (type) {
            case roomInfo:
                RoomInfo roomInfo = new RoomInfo(buffer);
                // Replaces the locally stored member list for the room with the server's list.
                syncGroupUsers(context, userId, (int) header.roomId, roomInfo.users);
                android.util.Log.i(logTag, header.roomId + "--->" + roomInfo.toString());
                break;
            case onlineAck:
                OnlineAck body = new OnlineAck(buffer);
                android.util.Log.i(logTag, header.roomId + "--->" + body.toString());
                // Compares the newest stored messageId for this room with the server's
                // messageCount to fetch only what is missing. Example: a count of 120 and a newest
                // local id of 100 request 20 messages starting at 100; with no local rows the
                // request starts at 0 for all 120; a local id at or above the count sends nothing.
                int messageId = 0, count = 0;
                String selection = "toId=" + header.roomId
                        + " and belong=" + userId;
                Cursor cursor = context.getContentResolver().query(
                        MessageTable.messagesUri,
                        new String[]{"messageId"},
                        selection,
                        null,
                        "messageId desc limit 1");
                count = body.messageCount;
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnCount = cursor.getColumnIndex("messageId");
                        messageId = cursor.getInt(columnCount);
                        count = body.messageCount - messageId;
                    }
                    cursor.close();
                }
                if (count > 0) {
                    GetMessageRequest messages = new GetMessageRequest(messageId, count);
                    android.util.Log.i(logTag, messages.toString());
                    GroupHeader header1 = new GroupHeader(withFlag(userId), header.roomId, GroupType.getMessage);
                    sendMessage(header1, messages);
                }
                break;
            case onlineNotify:
                OnlineNotify onlineNotify = new OnlineNotify(buffer);
                android.util.Log.i(logTag, header.roomId + "--->" + onlineNotify.toString());
                break;
            case offlineNotify:
                OfflineNotify offlineNotify = new OfflineNotify(buffer);
                android.util.Log.i(logTag, offlineNotify.toString());
                break;
            case addMember:
                AddMembersRequest addMembersRequest = new AddMembersRequest(buffer);
                //群组成员信息保存数据库
                ChatDataStore.saveGroupUsers(context, userId, (int) header.roomId, addMembersRequest.users);
                // Only actions this user started, recognised by the flagged endpoint id, produce
                // local notices and a toast; other actions only update the stored members.
                if (header.fromEpId == withFlag(userId)) {
                    //本人发起的添加操作
                    GroupInfo groupInfo = (GroupInfo) members.get((int) header.roomId);
                    for (int i = 0; i < addMembersRequest.users.size(); i++) {
                        GroupUser addUser = (GroupUser) addMembersRequest.users.valueAt(i);
                        String content = String.format("%s 将你添加到群组%s", userInfo.getFullName(), groupInfo.groupName);
                        GroupMessage groupMessage = new GroupMessage(GroupMessageType.addmember,
                                userInfo.getFullName(), (int) header.roomId,
                                groupInfo.groupName, userInfo.getEmail(), content, true);
                        // One local notice is stored for each added user, addressed by that user's
                        // id.
                        MessageCleanup.addLocalMessage(context, userId, addUser.id, groupMessage);
                    }

                    //弹出提示消息
                    new Handler(Looper.getMainLooper()).post(new AddMemberToastTask(this));
                }
                break;
            case removeMember:
                RemoveMembersRequest removeMembersRequest = new RemoveMembersRequest(buffer);
                // Stored members listed in the request are removed for this room and account.
                ChatDataStore.removeGroupUsers(context, (int) header.roomId, Integer.parseInt(userInfo.getUserId()), removeMembersRequest.userIds);
                if (header.fromEpId == withFlag(userId)) {
                    //本人发起的删除操作
                    GroupInfo groupInfo = (GroupInfo) members.get((int) header.roomId);
                    // One left-the-group notice is stored for each user id in the request,
                    // addressed by that id.
                    for (int i = 0; i < removeMembersRequest.userIds.size(); i++) {
                        //添加本地提示消息
                        String content = String.format("您已退出群( %s )", groupInfo.groupName);
                        GroupMessage groupMessage = new GroupMessage(GroupMessageType.removemember,
                                userInfo.getFullName(), groupInfo.groupId,
                                groupInfo.groupName, userInfo.getEmail(), content, true);
                        MessageCleanup.addLocalMessage(context, userId, (Integer) removeMembersRequest.userIds.get(i), groupMessage);
                    }
                    //弹出提示消息
                    new Handler(Looper.getMainLooper()).post(new RemoveMemberToastTask(this));

                }
                break;
            case sendMessage:
                SendMessageRequest sendMessageRequest = new SendMessageRequest(buffer);
                GroupChatMessage sendMessage = sendMessageRequest.message;
                Log.v(logTag, "收到群消息：" + sendMessage.toString());
                // The insert, the broadcast and the note update share one transaction, and content
                // observers are notified only after it ends, so they read committed rows.
                SQLiteDatabase database = YoushiDbHelper.getInstance(context).getWritableDatabase();
                database.beginTransaction();
                try {
                // A message this user sent is stored as read; any other is stored as unread.
                long result = insertMessage(database, (int) header.roomId, sendMessage, sendMessage.fromId == userId ? MessageTable.Status.read : MessageTable.Status.unRead);
                // A duplicate gives -1 here, so it triggers no broadcast and no note update.
                if (result > 0) {
                    context.sendBroadcast(new Intent("com.velbetor.youshi.imServer.newMessageAction"));
                    MessageCleanup.updateNote(database, String.valueOf(userId), (int) header.roomId, sendMessageRequest.message.messageType);
                }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                context.getContentResolver().notifyChange(MessageTable.messagesUri, null);
                context.getContentResolver().notifyChange(MessageTable.mergeMessagesUri, null);
                context.getContentResolver().notifyChange(NoteTable.notesUri, null);
                context.getContentResolver().notifyChange(NoteTable.mergeNotesUri, null);
                // The count update is sent for any positive messageId, including a duplicate that
                // was not stored again.
                if (sendMessage.messageId > 0) {
                    UpdateMessageCount updateMessageCount = new UpdateMessageCount(sendMessage.messageId);
                    GroupHeader header1 = new GroupHeader(withFlag(userId), header.roomId, GroupType.updateMessageCount);
                    sendMessage(header1, updateMessageCount);
                }
                break;
            case getMessageAck:
                GetMessageAckData ackData = new GetMessageAckData(buffer);
                Log.v(logTag, "收到群离线消息：" + ackData.toString());
                // An empty batch writes nothing and sends no count update.
                if (!ackData.messages.isEmpty()) {
                    SQLiteDatabase database1 = YoushiDbHelper.getInstance(context).getWritableDatabase();
                    database1.beginTransaction();
                    // Set when at least one message in the batch was newly stored, which decides
                    // whether the new-message broadcast is sent.
                    boolean hasUreadMessage = false;
                    int messageKey = 0;
                    try {
                    for (int i = 0; i < ackData.messages.size(); i++) {
                        GroupChatMessage groupMessage = (GroupChatMessage) ackData.messages.get(i);
                        long inserted = insertMessage(database1, (int) header.roomId, groupMessage, groupMessage.fromId == userId ? MessageTable.Status.read : MessageTable.Status.unRead);
                        if (inserted > 0)
                            hasUreadMessage = true;
                        // Ends holding the messageId of the last message in the list, which is the
                        // value acknowledged below.
                        messageKey = groupMessage.messageId;
                    }
                    if (hasUreadMessage) {
                        context.sendBroadcast(new Intent("com.velbetor.youshi.imServer.newMessageAction"));
                    }
                    // The note is updated once per non-empty batch, whether or not any row was
                    // new.
                    MessageCleanup.updateNote(database1, String.valueOf(userId), (int) header.roomId, MessageType.group);
                        database1.setTransactionSuccessful();
                    } finally {
                        database1.endTransaction();
                    }
                    context.getContentResolver().notifyChange(MessageTable.messagesUri, null);
                    context.getContentResolver().notifyChange(MessageTable.mergeMessagesUri, null);
                    context.getContentResolver().notifyChange(NoteTable.notesUri, null);
                    context.getContentResolver().notifyChange(NoteTable.mergeNotesUri, null);

                    UpdateMessageCount updateMessageCount = new UpdateMessageCount(messageKey);
                    GroupHeader header1 = new GroupHeader(withFlag(userId), header.roomId, GroupType.updateMessageCount);
                    sendMessage(header1, updateMessageCount);
                }

        }
    }

    /**
     * 插入或更新群人员信息
     *
     * @param context
     * @param userId
     * @param groupId
     * @param users
     */
    private void syncGroupUsers(Context context, int userId, int groupId, SparseArray users) {
        // Reconciles stored rows with the server list: each stored member still in users is
        // updated and taken out of users, each stored member not in users is deleted, and whatever
        // remains in users is inserted. Example: stored {1, 2} and server {2, 3} delete 1, update
        // 2 and insert 3. The caller's users array loses its matched ids along the way.
        Cursor cursor = context.getContentResolver().query(GroupUserTable.groupUsersUri, null, "belong=" + userId + " and groupId=" + groupId, null, null);
        SQLiteDatabase db = YoushiDbHelper.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    // Rows with a non-positive _id are left untouched.
                    if (id > 0) {
                        GroupUser groupUser = (GroupUser) users.get(id);
                        if (groupUser != null) {
                            //更新组成员信息
                            ContentValues values = new ContentValues();
                            values.put("_id", groupUser.id);
                            values.put("belong", userId);
                            values.put("groupId", groupId);
                            values.put("name", groupUser.name);
                            values.put("role", groupUser.role);
                            values.put("flag", groupUser.flag);
                            users.remove(id);
                            db.update("groupUsers", values, "_id=" + id + " and belong=" + userId + " and groupId=" + groupId, null);

                        } else {
                            //删除组成员
                            db.delete("groupUsers", "_id=" + id + " and belong=" + userId + " and groupId=" + groupId, null);
                        }
                    }
                }
                cursor.close();
            }
            for (int i = 0; i < users.size(); i++) {
                GroupUser groupUser = (GroupUser) users.valueAt(i);
                ContentValues values = new ContentValues();
                values.put("_id", groupUser.id);
                values.put("belong", userId);
                values.put("groupId", groupId);
                values.put("name", groupUser.name);
                values.put("role", groupUser.role);
                values.put("flag", groupUser.flag);
                // With CONFLICT_IGNORE, an insert that breaks a table constraint is skipped
                // instead of failing.
                db.insertWithOnConflict("groupUsers", "_id", values, SQLiteDatabase.CONFLICT_IGNORE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            // Observers of the group user table are notified after the transaction ends, even when
            // an exception was caught.
            context.getContentResolver().notifyChange(GroupUserTable.groupUsersUri, null);
        }

    }


}

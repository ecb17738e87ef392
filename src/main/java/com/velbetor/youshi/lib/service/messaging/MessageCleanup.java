package com.velbetor.youshi.lib.service.messaging;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.Request;
import com.velbetor.youshi.lib.base.TcpConnection;
import com.velbetor.youshi.lib.group.GroupHeader;
import com.velbetor.youshi.lib.group.GroupManager;
import com.velbetor.youshi.lib.group.GroupType;
import com.velbetor.youshi.lib.group.a.GroupChatMessage;
import com.velbetor.youshi.lib.group.a.SendMessageRequest;
import com.velbetor.youshi.lib.message.MessageHeader;
import com.velbetor.youshi.lib.message.Type;
import com.velbetor.youshi.lib.message.struct_v3.AddMessage;
import com.velbetor.youshi.lib.message.struct_v3.ChatMessage;
import com.velbetor.youshi.lib.message.struct_v3.FileEntry;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessage;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageAdd;
import com.velbetor.youshi.lib.message.struct_v3.GroupMessage;
import com.velbetor.youshi.lib.message.struct_v3.ImageEntry;
import com.velbetor.youshi.lib.message.struct_v3.InviteMessage;
import com.velbetor.youshi.lib.message.struct_v3.MessageEntry;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.message.struct_v3.MicroClassEntry;
import com.velbetor.youshi.lib.message.struct_v3.SendMessage;
import com.velbetor.youshi.lib.message.struct_v3.TextEntry;
import com.velbetor.youshi.lib.message.struct_v3.VoiceEntry;
import com.velbetor.youshi.lib.provider.ChatDataStore;
import com.velbetor.youshi.lib.provider.YoushiDbHelper;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.provider.table.MessageTable.Status;
import com.velbetor.youshi.lib.provider.table.NoteTable;
import com.velbetor.youshi.lib.request.message.UploadRequestFactory;
import com.velbetor.youshi.lib.service.GroupService;
import com.velbetor.youshi.lib.service.MessageService;
import com.velbetor.youshi.lib.util.Md5Util;
import com.velbetor.youshi.lib.util.RequestManager;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 消息的保存和发送。
 * A message is first stored in the messages table (belong = sender, goalId = the friend or the
 * group) and its note is refreshed; then the guid is handed to MessageService (chat, add, invite,
 * group change) or GroupService (group chat) with "sendMessageAction", which sends the stored row
 * over its connection and marks it sendSucceed or sendFailed. Images, voices, files and micro
 * classes are uploaded first; the upload callbacks rewrite the row's XML and come back through
 * cleanup.
 */
public class MessageCleanup {

    /**
     * Points the conversation's note at its newest message, or removes the note when no message is
     * left. System and add messages have one note per owner and type; chat and group messages have
     * one per goalId. Other types have no note. The caller owns the transaction.
     */
    public static void updateNote(SQLiteDatabase db, String belong, int goalId, MessageType messageType) {
        if (messageType == null) {
            return;
        }
        boolean perOwner = messageType == MessageType.system || messageType == MessageType.add;
        if (!perOwner && messageType != MessageType.chat && messageType != MessageType.group) {
            return;
        }
        String selection = perOwner ? "belong=? and messageType=?" : "belong=? and messageType=? and goalId=?";
        String[] args = perOwner
                ? new String[]{belong, String.valueOf(messageType.ordinal())}
                : new String[]{belong, String.valueOf(messageType.ordinal()), String.valueOf(goalId)};
        // messageTime is in seconds: of messages in the same second the last stored is the newest
        Cursor cursor = db.query("messages", new String[]{"guid", "goalId"}, selection, args, null, null,
                "messageTime desc, _id desc", "1");
        String guid = null;
        int noteGoalId = goalId;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                guid = cursor.getString(0);
                noteGoalId = cursor.getInt(1);
            }
            cursor.close();
        }
        db.delete("notes", selection, args);
        if (guid != null) {
            ContentValues values = new ContentValues();
            values.put("belong", belong);
            values.put("goalId", noteGoalId);
            values.put("messageType", messageType.ordinal());
            values.put("guid", guid);
            values.put("priority", 0);
            db.insertWithOnConflict("notes", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * After a received message was stored: refreshes the conversation's note.
     */
    public static void cleanup(SQLiteDatabase db, String belong, int dst, MessageType messageType) {
        updateNote(db, belong, dst, messageType);
    }

    /**
     * Called when an upload finished and the row holds the final XML. With a connection the
     * message goes out at once; without one (the upload ran in the app) it is handed to the service.
     */
    public static void cleanup(Context context, TcpConnection conversation, boolean isNotify, SQLiteDatabase database,
                               int fromId, int toId, MessageType messageType, String guid, long timestamp,
                               String xml, String content) {
        database.beginTransaction();
        updateNote(database, String.valueOf(fromId), toId, messageType);
        database.setTransactionSuccessful();
        database.endTransaction();
        if (conversation != null) {
            boolean sent = sendRow(conversation, isNotify, fromId, toId, messageType, guid, timestamp, xml, content, 0);
            setStatus(context, guid, sent ? Status.sendSucceed : Status.sendFailed);
        } else {
            startSend(context, messageType, guid);
        }
        notifyChanged(context);
    }

    /**
     * Sends the stored row with this guid over the message server connection (MessageService).
     */
    public static void send(Context context, TcpConnection connection, String guid) {
        Cursor cursor = YoushiDbHelper.getInstance(context).getReadableDatabase()
                .query("messages", null, "guid=?", new String[]{guid}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                MessageType messageType = MessageType.fromOrdinal(cursor.getInt(cursor.getColumnIndex("messageType")));
                boolean sent = sendRow(connection, messageType != MessageType.chat,
                        cursor.getInt(cursor.getColumnIndex("fromId")),
                        cursor.getInt(cursor.getColumnIndex("toId")),
                        messageType, guid,
                        cursor.getLong(cursor.getColumnIndex("messageTime")),
                        cursor.getString(cursor.getColumnIndex("message")),
                        cursor.getString(cursor.getColumnIndex("extend")), 0);
                setStatus(context, guid, sent ? Status.sendSucceed : Status.sendFailed);
                notifyChanged(context);
                if (messageType == MessageType.add) {
                    showAddResult(context, cursor.getString(cursor.getColumnIndex("message")), sent);
                }
            }
            cursor.close();
        }
    }

    /**
     * 同意好友请求、删除好友的结果提示。
     */
    private static void showAddResult(Context context, String xml, boolean sent) {
        FormatMessageAdd format = new FormatMessageAdd();
        format.parse(xml);
        AddMessage message = format.getEntry();
        if (message == null) {
            return;
        }
        Runnable toast = null;
        if (message.type == FormatMessageAdd.AddMessageEntryType.ack) {
            toast = sent ? new AddFriendSuccessToast(context) : new AddFriendFailedToast(context);
        } else if (message.type == FormatMessageAdd.AddMessageEntryType.del) {
            toast = sent ? new DeleteFriendSuccessToast(context) : new DeleteFriendFailedToast(context);
        }
        if (toast != null) {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }

    /**
     * Sends the stored group message with this guid through the manager of its group's server
     * (GroupService). A missing manager marks the message sendFailed.
     */
    public static void resendMessage(Context context, GroupManager manager, String guid) {
        Cursor cursor = YoushiDbHelper.getInstance(context).getReadableDatabase()
                .query("messages", null, "guid=?", new String[]{guid}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                boolean sent = manager != null && sendRow(manager, false,
                        cursor.getInt(cursor.getColumnIndex("fromId")),
                        cursor.getInt(cursor.getColumnIndex("goalId")),
                        MessageType.group, guid,
                        cursor.getLong(cursor.getColumnIndex("messageTime")),
                        cursor.getString(cursor.getColumnIndex("message")),
                        cursor.getString(cursor.getColumnIndex("extend")),
                        cursor.getInt(cursor.getColumnIndex("messageId")));
                setStatus(context, guid, sent ? Status.sendSucceed : Status.sendFailed);
                notifyChanged(context);
            }
            cursor.close();
        }
    }

    /**
     * Sends the stored message again (the resend button of a failed message).
     */
    public static void resend(Context context, MessageType messageType, String guid) {
        setStatus(context, guid, Status.sending);
        notifyChanged(context);
        startSend(context, messageType, guid);
    }

    /**
     * Group messages go to the group server as SendMessageRequest (the room is toId); every other
     * type goes to the message server as SendMessage addressed to toId.
     */
    private static boolean sendRow(TcpConnection connection, boolean isNotify, int fromId, int toId,
                                   MessageType messageType, String guid, long timestamp, String xml,
                                   String content, int messageId) {
        try {
            if (messageType == MessageType.group) {
                GroupChatMessage message = new GroupChatMessage(fromId, messageType, guid, timestamp, xml, content);
                message.messageId = messageId;
                GroupHeader header = new GroupHeader(TcpConnection.withFlag(fromId), toId, GroupType.sendMessage);
                return connection.sendMessage(header, new SendMessageRequest(message));
            }
            ChatMessage message = new ChatMessage(fromId, toId, messageType, guid, timestamp, xml, content);
            MessageHeader header = new MessageHeader(Type.Send_Message, TcpConnection.withFlag(fromId), toId);
            return connection.sendMessage(header, new SendMessage(isNotify, message));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Hands the guid to the service that owns the connection for this type.
     */
    private static void startSend(Context context, MessageType messageType, String guid) {
        Intent intent = new Intent(context, messageType == MessageType.group ? GroupService.class : MessageService.class);
        intent.setAction("sendMessageAction");
        intent.setData(Uri.parse(guid));
        context.startService(intent);
    }

    private static void setStatus(Context context, String guid, Status status) {
        ContentValues values = new ContentValues();
        values.put("messageStatus", status.ordinal());
        context.getContentResolver().update(MessageTable.messagesUri, values, "guid=?", new String[]{guid});
    }

    private static void notifyChanged(Context context) {
        context.getContentResolver().notifyChange(MessageTable.messagesUri, null);
        context.getContentResolver().notifyChange(MessageTable.mergeMessagesUri, null);
        context.getContentResolver().notifyChange(NoteTable.notesUri, null);
        context.getContentResolver().notifyChange(NoteTable.mergeNotesUri, null);
    }

    /**
     * Stores one message of fromId (its owner) to toId and refreshes the note. Returns the new
     * guid, or "" when the row was not stored.
     */
    private static String insert(Context context, int fromId, int toId, MessageType messageType, String xml,
                                 String content, Status status) {
        String guid = UUID.randomUUID().toString();
        ChatMessage message = new ChatMessage(fromId, toId, messageType, guid, System.currentTimeMillis() / 1000, xml, content);
        SQLiteDatabase db = YoushiDbHelper.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        long row;
        try {
            row = ChatDataStore.insertMessage(db, fromId, toId, message, status);
            if (row >= 0) {
                updateNote(db, String.valueOf(fromId), toId, messageType);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChanged(context);
        return row >= 0 ? guid : "";
    }

    private static String saveAndSend(Context context, int fromId, int toId, MessageType messageType, String xml,
                                      String content) {
        String guid = insert(context, fromId, toId, messageType, xml, content, Status.sending);
        if (!TextUtils.isEmpty(guid)) {
            startSend(context, messageType, guid);
        }
        return guid;
    }

    private static long timestampOf(Context context, String guid) {
        long time = System.currentTimeMillis() / 1000;
        Cursor cursor = context.getContentResolver().query(MessageTable.messagesUri, new String[]{"messageTime"},
                "guid=?", new String[]{guid}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                time = cursor.getLong(0);
            }
            cursor.close();
        }
        return time;
    }

    /**
     * 本地提示消息（群成员变动、退群），作为系统消息保存，不发送。
     */
    public static String addLocalMessage(Context context, int belong, int goalId, GroupMessage message) {
        return insert(context, belong, goalId, MessageType.system, message.content, message.content, Status.read);
    }

    public static String saveMessage(Context context, int fromId, int toId, GroupMessage message) {
        return addLocalMessage(context, fromId, toId, message);
    }

    /**
     * 好友请求、应答、删除好友。
     */
    public static String sendMessage(Context context, int fromId, int toId, AddMessage message) {
        return saveAndSend(context, fromId, toId, MessageType.add, message.toXml(), message.content);
    }

    public static String sendAddMessage(Context context, int fromId, int toId, AddMessage message) {
        return sendMessage(context, fromId, toId, message);
    }

    /**
     * 群组变更（创建、加人）：接收方据此重新加载群组。
     */
    public static String sendMessage(Context context, int fromId, int toId, GroupMessage message) {
        return saveAndSend(context, fromId, toId, MessageType.groupChange, message.toXml(), message.content);
    }

    /**
     * 互动课堂邀请及其应答。
     */
    public static String sendMessage(Context context, int fromId, int toId, InviteMessage message) {
        return saveAndSend(context, fromId, toId, MessageType.p2pInvite, message.toXml(), "");
    }

    public static String sendInviteMessage(Context context, int fromId, int toId, InviteMessage message) {
        return sendMessage(context, fromId, toId, message);
    }

    public static String sendInviteAck(Context context, int fromId, int toId, InviteMessage message) {
        return sendMessage(context, fromId, toId, message);
    }

    /**
     * Stores the invite without sending it; the caller broadcasts it with EXTRA_NEED_SEND, and
     * InviteReceiver hands it to MessageService.
     */
    public static String saveInviteMessage(Context context, int fromId, int toId, InviteMessage message) {
        return insert(context, fromId, toId, MessageType.p2pInvite, message.toXml(), "", Status.sending);
    }

    public static String sendText(Context context, String from, String email, MessageType messageType, int ownerId,
                                  int dstId, String text) {
        TextEntry entry = new TextEntry(from, email, text);
        return saveAndSend(context, ownerId, dstId, messageType, entry.toXml(), text);
    }

    public static String sendImage(Context context, String from, String email, MessageType messageType, int ownerId,
                                   int dstId, File file) {
        ImageEntry entry = new ImageEntry(from, email, Uri.fromFile(file).toString(), Md5Util.digestFile(file),
                String.valueOf(file.length()));
        String content = FormatMessage.getTypeLabel(context, entry);
        String guid = insert(context, ownerId, dstId, messageType, entry.toXml(), content, Status.sending);
        if (TextUtils.isEmpty(guid)) {
            return guid;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            setStatus(context, guid, Status.sendFailed);
            notifyChanged(context);
            return guid;
        }
        // 宽度缩放到640
        if (bitmap.getWidth() > 640) {
            bitmap = Bitmap.createScaledBitmap(bitmap, 640, bitmap.getHeight() * 640 / bitmap.getWidth(), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        String base64 = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
        SQLiteDatabase db = YoushiDbHelper.getInstance(context).getWritableDatabase();
        Request request = UploadRequestFactory.uploadImageMessage(String.valueOf(ownerId), "jpg", base64,
                String.valueOf(bitmap.getWidth()), String.valueOf(bitmap.getHeight()),
                new ImageSendSuccessCallback(context, bitmap, entry, guid, null, db, ownerId, dstId, messageType,
                        timestampOf(context, guid), content),
                new ImageSendFailedCallback(context, guid));
        RequestManager.getInstance(context).addToRequestQueue(request);
        return guid;
    }

    public static String sendVoice(Context context, String from, String email, MessageType messageType, int ownerId,
                                   int dstId, File file, int duration) {
        VoiceEntry entry = new VoiceEntry(from, email, Uri.fromFile(file).toString(), String.valueOf(duration),
                Md5Util.digestFile(file), String.valueOf(file.length()));
        String content = FormatMessage.getTypeLabel(context, entry);
        String guid = insert(context, ownerId, dstId, messageType, entry.toXml(), content, Status.sending);
        if (TextUtils.isEmpty(guid)) {
            return guid;
        }
        String base64 = encodeFile(file);
        if (base64 == null) {
            setStatus(context, guid, Status.sendFailed);
            notifyChanged(context);
            return guid;
        }
        SQLiteDatabase db = YoushiDbHelper.getInstance(context).getWritableDatabase();
        Request request = UploadRequestFactory.uploadVoiceMessage(String.valueOf(ownerId),
                FilenameUtils.getExtension(file.getName()), base64, String.valueOf(duration),
                new TextSendSuccessCallback(entry, context, guid, null, db, ownerId, dstId, messageType,
                        timestampOf(context, guid), content),
                new TextSendFailedCallback(context, guid));
        RequestManager.getInstance(context).addToRequestQueue(request);
        return guid;
    }

    public static String sendFile(Context context, String from, String email, MessageType messageType, int ownerId,
                                  int dstId, File file) {
        FileEntry entry = new FileEntry(from, email, file.getName(), Uri.fromFile(file).toString(),
                Md5Util.digestFile(file), String.valueOf(file.length()));
        String content = FormatMessage.getTypeLabel(context, entry);
        String guid = insert(context, ownerId, dstId, messageType, entry.toXml(), content, Status.sending);
        if (!TextUtils.isEmpty(guid)) {
            SQLiteDatabase db = YoushiDbHelper.getInstance(context).getWritableDatabase();
            new FileUploadTask(entry, context, guid, null, db, ownerId, dstId, messageType,
                    timestampOf(context, guid), content).execute(file);
        }
        return guid;
    }

    public static String sendMicroClass(Context context, String from, String email, MessageType messageType,
                                        int ownerId, int dstId, File file, FormatMessage.Mode mode) {
        MicroClassEntry entry = new MicroClassEntry(from, email, mode, null, Uri.fromFile(file).toString(), null,
                Md5Util.digestFile(file), String.valueOf(file.length()));
        String content = FormatMessage.getTypeLabel(context, entry);
        String guid = insert(context, ownerId, dstId, messageType, entry.toXml(), content, Status.sending);
        if (TextUtils.isEmpty(guid)) {
            return guid;
        }
        String base64 = encodeFile(file);
        if (base64 == null) {
            setStatus(context, guid, Status.sendFailed);
            notifyChanged(context);
            return guid;
        }
        SQLiteDatabase db = YoushiDbHelper.getInstance(context).getWritableDatabase();
        Request request = UploadRequestFactory.uploadWeikeMessage(String.valueOf(ownerId), guid, "wxr", base64,
                new FileSendSuccessCallback(context, file, entry, guid, null, db, ownerId, dstId, messageType,
                        timestampOf(context, guid), content),
                new FileSendFailedCallback(context, guid));
        RequestManager.getInstance(context).addToRequestQueue(request);
        return guid;
    }

    /**
     * 转发：复制已保存消息的内容，换上转发人的名称和邮箱，发给 dstId。
     */
    public static String forwardMessage(Context context, String from, String email, String guid, int ownerId,
                                        int dstId, MessageType messageType) {
        String xml = null;
        String content = null;
        Cursor cursor = context.getContentResolver().query(MessageTable.messagesUri, new String[]{"message", "extend"},
                "guid=?", new String[]{guid}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                xml = cursor.getString(0);
                content = cursor.getString(1);
            }
            cursor.close();
        }
        if (TextUtils.isEmpty(xml)) {
            return "";
        }
        FormatMessage format = new FormatMessage();
        format.parse(xml);
        MessageEntry entry = format.getEntry();
        if (entry != null) {
            entry.from = from;
            entry.email = email;
            xml = entry.toXml();
        }
        return saveAndSend(context, ownerId, dstId, messageType, xml, content);
    }

    /**
     * 转发（分享）一个已上传的微课。
     */
    public static String forwardMessage(Context context, String from, String email, int ownerId, int dstId,
                                        MessageType messageType, String coverPath, String path, String shareUUID,
                                        FormatMessage.Mode mode) {
        MicroClassEntry entry = new MicroClassEntry(from, email, mode, coverPath, path, shareUUID, null, null);
        return saveAndSend(context, ownerId, dstId, messageType, entry.toXml(),
                FormatMessage.getTypeLabel(context, entry));
    }

    private static String encodeFile(File file) {
        try {
            return Base64.encodeToString(FileUtils.readFileToByteArray(file), Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}

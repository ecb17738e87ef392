/*
 * Volley success listener that treats the response body as the URL of the uploaded content and
 * stores it in the held VoiceEntry. It rewrites the message XML of the row matching guid, then
 * calls MessageCleanup.cleanup with that XML and the values given at construction.
 */
package com.velbetor.youshi.lib.service.messaging;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.Response;
import com.velbetor.youshi.lib.base.TcpConnection;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.message.struct_v3.VoiceEntry;
import com.velbetor.youshi.lib.provider.table.MessageTable;

final class TextSendSuccessCallback implements Response.Listener<String> {

    final VoiceEntry message;
    final Context context;
    final String guid;
    final String content;
    final long timestamp;
    final MessageType messageType;
    final TcpConnection conversation;
    final SQLiteDatabase database;
    final int chatType;
    final int targetType;

    TextSendSuccessCallback(VoiceEntry message, Context context, String guid, TcpConnection conversation, SQLiteDatabase database, int chatType, int targetType, MessageType messageType, long timestamp, String content) {
        this.message = message;
        this.context = context;
        this.guid = guid;
        this.conversation = conversation;
        this.database = database;
        this.chatType = chatType;
        this.targetType = targetType;
        this.messageType = messageType;
        this.timestamp = timestamp;
        this.content = content;
    }

    @Override
    public void onResponse(String url) {
        // The response is stored as it is, without the UrlUtil.encodeUrl step the image callback
        // applies.
        message.url = url;
        final ContentValues contentValues = new ContentValues();
        contentValues.put("message", message.toXml());
        // The row is updated before cleanup, so the stored XML already holds the URL when cleanup
        // runs.
        context.getContentResolver().update(MessageTable.messagesUri,
                contentValues,
                "guid=\"" + guid + "\"",
                null);

        // Passes false as the third argument, as the image and upload-task success paths do.
        MessageCleanup.cleanup(context, conversation, false, database, chatType, targetType, messageType, guid, timestamp, message.toXml(), content);
    }
}

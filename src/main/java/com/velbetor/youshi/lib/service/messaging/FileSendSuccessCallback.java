/*
 * Volley success listener for a file message. It treats the response string as the uploaded file's
 * URL and moves the local file into the HTTP cache under the id derived from that URL. It then
 * rewrites the stored message XML with the URL fields and calls MessageCleanup.cleanup to finish
 * the send. The other constructor values are only passed on to that cleanup call.
 */
package com.velbetor.youshi.lib.service.messaging;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.volley.Response;
import com.velbetor.youshi.lib.base.TcpConnection;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.message.struct_v3.MicroClassEntry;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.quanelia.zenolib.util.HttpCache;
import com.quanelia.zenolib.util.UrlUtil;

import java.io.File;

import org.apache.commons.io.FileUtils;

final class FileSendSuccessCallback implements Response.Listener<String> {

    final MicroClassEntry message;
    final Context context;
    final String guid;
    /**
     * Local file that is copied into the cache and then deleted when the response arrives.
     */
    final File file;
    final String content;
    final long timestamp;
    final MessageType messageType;
    final TcpConnection conversation;
    final SQLiteDatabase database;
    final int sourceType;
    final int targetType;

    FileSendSuccessCallback(Context context, File file, MicroClassEntry message, String guid, TcpConnection conversation, SQLiteDatabase database, int sourceType, int targetType, MessageType messageType, long timestamp, String content) {
        this.message = message;
        this.context = context;
        this.guid = guid;
        this.conversation = conversation;
        this.database = database;
        this.sourceType = sourceType;
        this.targetType = targetType;
        this.messageType = messageType;
        this.timestamp = timestamp;
        this.content = content;
        this.file = file;
    }

    @Override
    public void onResponse(String response) {
        try {
            HttpCache cache = new HttpCache(context);
            // The cache entry is keyed by UrlUtil.getId(response), the same value later stored as
            // weikeUrl, so the cached copy and the message share one id.
            File file1 = cache.getZipFile(UrlUtil.getId(response));
            file1.createNewFile();
            FileUtils.copyFile(file, file1);
            // The original is deleted right after the copy, so any later failure in this method
            // leaves only the cached copy.
            file.delete();

            // The row update and cleanup happen only when the cache file exists; otherwise nothing
            // is written.
            if (file1.exists()) {
                message.uuid = guid;
                message.coverUrl = response;
                message.weikeUrl = UrlUtil.getId(response);
                ContentValues contentValues = new ContentValues();
                contentValues.put("message", message.toXml());
                context.getContentResolver().update(MessageTable.messagesUri,
                        contentValues,
                        "guid=\"" + guid + "\"",
                        null);

                // Passes true as the third argument, while the image, text and upload-task success
                // paths in this package pass false.
                MessageCleanup.cleanup(context, conversation, true, database, sourceType, targetType, messageType, guid, timestamp, message.toXml(), content);
            }
        } catch (Exception e) {
            // Any exception is only printed; if it is thrown before the update, the row keeps its
            // current status and cleanup is skipped.
            e.printStackTrace();
        }
    }
}

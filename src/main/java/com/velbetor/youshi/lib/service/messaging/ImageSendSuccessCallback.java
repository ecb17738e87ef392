/*
 * Volley success listener for an image message. It writes the held bitmap into the AQuery cache
 * under the URL the server returned and stores that encoded URL in the message XML. It then
 * updates the row by guid and calls MessageCleanup.cleanup with the new XML and the other values
 * given at construction.
 */
package com.velbetor.youshi.lib.service.messaging;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.android.volley.Response;
import com.androidquery.util.AQUtility;
import com.velbetor.youshi.lib.base.TcpConnection;
import com.velbetor.youshi.lib.message.struct_v3.ImageEntry;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.quanelia.zenolib.util.UrlUtil;

import java.io.File;
import java.io.FileOutputStream;

final class ImageSendSuccessCallback implements Response.Listener<String> {

    final ImageEntry image;
    final Bitmap bitmap;
    final Context context;
    final String guid;
    final String content;
    final long timestamp;
    final MessageType messageType;
    final TcpConnection conversation;
    final SQLiteDatabase database;
    final int chatType;
    final int targetType;

    ImageSendSuccessCallback(Context context, Bitmap bitmap, ImageEntry image, String guid, TcpConnection conversation, SQLiteDatabase database, int chatType, int targetType, MessageType messageType, long timestamp, String content) {
        this.image = image;
        this.bitmap = bitmap;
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
    public void onResponse(String response) {
        // The cache file is keyed by the encoded response, the same string later stored in
        // image.url, so the local copy and the message share one key.
        File file = AQUtility.getCacheFile(AQUtility.getCacheDir(context), UrlUtil.encodeUrl(response));
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Quality 100 is the highest JPEG setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                // Closing in finally releases the stream even when compress or flush throws.
                out.close();
            }
        } catch (Exception e) {
            // A failed cache write is only printed; the message is still updated and cleanup still
            // runs.
            e.printStackTrace();
        }
        image.url = UrlUtil.encodeUrl(response);

        final ContentValues contentValues = new ContentValues();
        contentValues.put("message", image.toXml());
        context.getContentResolver().update(MessageTable.messagesUri,
                contentValues,
                "guid=\"" + guid + "\"",
                null);

        // The XML is built again after url was set, so cleanup gets the same content that was
        // written to the row.
        MessageCleanup.cleanup(context, conversation, false, database, chatType, targetType, messageType, guid, timestamp, image.toXml(), content);
    }
}

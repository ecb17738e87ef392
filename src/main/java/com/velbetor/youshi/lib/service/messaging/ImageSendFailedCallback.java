/*
 * Volley error listener that, for any error, sets messageStatus of the message row matching guid
 * to the ordinal of MessageTable.Status.sendFailed; the error itself is ignored.
 */
package com.velbetor.youshi.lib.service.messaging;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.lib.provider.table.MessageTable;

final class ImageSendFailedCallback implements Response.ErrorListener {

    final Context context;
    final String guid;

    ImageSendFailedCallback(Context context, String guid) {
        this.context = context;
        this.guid = guid;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        final ContentValues values = new ContentValues();
        values.put("messageStatus", MessageTable.Status.sendFailed.ordinal());
        // The guid sits inside double quotes in the selection string, and no selection arguments
        // are passed.
        context.getContentResolver().update(MessageTable.messagesUri,
                values,
                "guid=\"" + guid + "\"",
                null);
    }
}

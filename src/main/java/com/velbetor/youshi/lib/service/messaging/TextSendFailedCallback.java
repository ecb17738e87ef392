/*
 * Volley error listener that marks the message row with the given guid as failed by writing the
 * sendFailed ordinal to messageStatus.
 */
package com.velbetor.youshi.lib.service.messaging;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.lib.provider.table.MessageTable;

final class TextSendFailedCallback implements Response.ErrorListener {

    final Context context;
    final String guid;

    TextSendFailedCallback(Context context, String guid) {
        this.context = context;
        this.guid = guid;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        final ContentValues values = new ContentValues();
        values.put("messageStatus", MessageTable.Status.sendFailed.ordinal());
        // Only the status changes; the stored message XML stays as it was, and the VolleyError is
        // not read.
        context.getContentResolver().update(MessageTable.messagesUri,
                values,
                "guid=\"" + guid + "\"",
                null);
    }
}

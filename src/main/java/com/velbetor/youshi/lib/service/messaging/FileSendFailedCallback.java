/*
 * Volley error listener that marks one stored message as failed by setting messageStatus, in the
 * row whose guid matches, to the ordinal of MessageTable.Status.sendFailed.
 */
package com.velbetor.youshi.lib.service.messaging;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.lib.provider.table.MessageTable;

final class FileSendFailedCallback implements Response.ErrorListener {

    final Context context;
    final String guid;

    FileSendFailedCallback(Context context, String guid) {
        this.context = context;
        this.guid = guid;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        final ContentValues values = new ContentValues();
        // The column holds the enum ordinal, so reordering the MessageTable.Status constants
        // changes what stored values mean.
        values.put("messageStatus", MessageTable.Status.sendFailed.ordinal());
        // The VolleyError is never read; every error leads to this same update, matched by the
        // guid wrapped in double quotes.
        context.getContentResolver().update(MessageTable.messagesUri,
                values,
                "guid=\"" + guid + "\"",
                null);
    }
}

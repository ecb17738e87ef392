/*
 * Asks the user to confirm before a message is resent. The dialog is built on the adapter's
 * context, and only its positive button acts, through a ResendConfirmListener that reads this
 * listener's context, group flag and message id.
 */
package com.quanelia.youshi.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.velbetor.youshi.R;

class ResendClickListener implements View.OnClickListener {
    final MessageCursorAdapter adapter;
    final Context context;
    final boolean group;
    final String messageId;

    ResendClickListener(MessageCursorAdapter adapter, Context context, boolean group, String messageId) {
        this.adapter = adapter;
        this.context = context;
        this.group = group;
        this.messageId = messageId;
    }

    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(adapter.mContext)
                .setTitle(R.string.info)
                .setMessage(R.string.resend_msg)
                .setPositiveButton(R.string.ok, new ResendConfirmListener(this))
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }
}

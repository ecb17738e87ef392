/*
 * Resends the message after the user confirms, picking the group or chat message type from the
 * parent's group flag and passing the parent's context and message id to MessageCleanup.
 */
package com.quanelia.youshi.adapter;

import android.content.DialogInterface;

import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.service.messaging.MessageCleanup;

class ResendConfirmListener implements DialogInterface.OnClickListener {
    final ResendClickListener parent;

    ResendConfirmListener(ResendClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MessageCleanup.resend(parent.context, parent.group ? MessageType.group : MessageType.chat, parent.messageId);
    }
}

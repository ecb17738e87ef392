/*
 * Handles the dialog's confirm button by sending a request-type AddMessage from the current
 * account to the displayed contact. The message is built from the account's full name and email
 * and the text typed in the dialog. It is passed to MessageCleanup.sendAddMessage along with both
 * user ids.
 */
package com.quanelia.youshi.fragment;

import android.content.DialogInterface;
import android.widget.EditText;

import com.velbetor.youshi.lib.message.struct_v3.AddMessage;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageAdd.AddMessageEntryType;
import com.velbetor.youshi.lib.service.messaging.MessageCleanup;
import com.velbetor.youshi.lib.util.ZenoAccount;

class SendMessageClickListener implements DialogInterface.OnClickListener {

    final ContactDetailsFragment fragment;
    final ZenoAccount account;
    final EditText text;

    SendMessageClickListener(ContactDetailsFragment fragment, final ZenoAccount account, final EditText text) {
        this.fragment = fragment;
        this.account = account;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AddMessage message = new AddMessage(
                AddMessageEntryType.request,
                account.getFullName(), account
                .getEmail(),
                text.getText()
                        .toString(), true);

        // Both the account's user id and fragment.contactId must be numeric strings, or parseInt
        // throws before anything is sent.
        MessageCleanup.sendAddMessage(fragment.getContext(),
                Integer.parseInt(account.getUserId()),
                Integer.parseInt(fragment.contactId),
                message);
    }

}

/*
 * Creates a private meeting on the server in the background and turns it into a whiteboard invite
 * request. onPreExecute shows a cancelable progress dialog, and doInBackground calls
 * RootApi.newMeeting with the account email. onPostExecute dismisses the dialog and then either
 * saves an invite from the account user to owner.dstId and broadcasts it, or shows a failure
 * toast. Cancelling the dialog cancels the task through CancelMeetingTaskListener.
 */
package com.quanelia.youshi.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageInvite.InviteMessageEntryType;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageInvite.InviteType;
import com.velbetor.youshi.lib.message.struct_v3.InviteMessage;
import com.velbetor.youshi.lib.root.RootApi;
import com.velbetor.youshi.lib.root.struct_v3.NewMeeting;
import com.velbetor.youshi.lib.service.messaging.MessageCleanup;

import java.io.IOException;

class CreateMeetingTask extends AsyncTask<Void, Void, NewMeeting> {
    final ChatFragment owner;

    /**
     * Created in onPreExecute and dismissed in onPostExecute.
     */
    ProgressDialog progressDialog;

    CreateMeetingTask(ChatFragment owner) {
        this.owner = owner;
    }

    @Override
    protected NewMeeting doInBackground(Void... params) {
        try {
            NewMeeting newMeeting = RootApi.newMeeting(
                    "",
                    "",
                    NewMeeting.MeetType.PRIVATE,
                    owner.account.getEmail(),
                    "",
                    "",
                    2,
                    2);
            return newMeeting;
        } catch (IOException e) {
            e.printStackTrace();
            // Null marks a failed request, and onPostExecute turns it into the failure toast.
            return null;
        }
    }

    @Override
    protected void onPostExecute(NewMeeting newMeeting) {
        super.onPostExecute(newMeeting);
        // Dismisses the dialog only when it exists and is still on screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // If the fragment was detached while the request ran, all UI work is skipped, because
        // getActivity() and getContext() would return null.
        if (owner.isAdded()) {
            if (newMeeting != null) {
                InviteMessage message = new InviteMessage();
                message.type = InviteMessageEntryType.request;
                message.from = owner.account.getNickname();
                message.email = owner.account.getEmail();
                message.serverId = 0;
                message.inviteType = InviteType.whiteBoard;
                // The invite id is the new meeting's flags value.
                message.inviteId = newMeeting.flags;
                // Both ids are parsed as ints, so a non-numeric user id or dstId throws
                // NumberFormatException at this point.
                String guid = MessageCleanup.saveInviteMessage(
                        owner.getActivity(),
                        Integer.parseInt(owner.account.getUserId()),
                        Integer.parseInt(owner.dstId),
                        message
                );
                // An empty or null guid means the invite was not saved, so nothing is broadcast.
                if (!TextUtils.isEmpty(guid)) {
                    Intent intent = new Intent("com.quanelia.youshi.InviteRequestAction");
                    intent.putExtra("guid", guid);
                    intent.putExtra("EXTRA_NEED_SEND", true);
                    // An ordered broadcast carries the saved invite's guid, with EXTRA_NEED_SEND
                    // set to true.
                    owner.getActivity().sendOrderedBroadcast(intent, null);
                }
            } else {
                Toast.makeText(owner.getContext(), R.string.create_conversation_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(owner.getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        // The back key cancels the dialog, and through its listener the task, but a touch outside
        // the dialog does not.
        progressDialog.setCancelable(true);
        progressDialog.setMessage(owner.getString(R.string.create_interactive_class));
        progressDialog.setOnCancelListener(new CancelMeetingTaskListener(this));
        progressDialog.show();
    }
}

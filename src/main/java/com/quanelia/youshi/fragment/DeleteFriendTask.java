/*
 * Removes a friend on the server off the UI thread, then updates local data. The progress dialog
 * is made in the constructor, shown in onPreExecute and dismissed in onPostExecute whatever the
 * outcome. The background step calls RootApi.removeFriend with the account and friend ids. The
 * result step deletes the local contact and sends a delete-friend notice only on success.
 */
package com.quanelia.youshi.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.message.struct_v3.AddMessage;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageAdd;
import com.velbetor.youshi.lib.provider.ChatDataStore;
import com.velbetor.youshi.lib.root.RootApi;
import com.velbetor.youshi.lib.root.struct_v3.ControlHeader;
import com.velbetor.youshi.lib.service.messaging.MessageCleanup;

import java.io.IOException;

class DeleteFriendTask extends AsyncTask<Void, Void, ControlHeader> {

    final FriendDeleteListener parent;
    ProgressDialog prog;

    DeleteFriendTask(FriendDeleteListener parent) {
        this.prog = new ProgressDialog(parent.owner.getContext());
        this.parent = parent;
    }

    @Override
    protected ControlHeader doInBackground(Void... voids) {
        return deleteFriend(voids);
    }

    protected ControlHeader deleteFriend(Void... voids) {
        ControlHeader header = null;
        try{
            // Both ids must be decimal strings: parseInt and valueOf throw NumberFormatException
            // otherwise, and only IOException is caught, which leaves the header null.
            header = RootApi.removeFriend(
                    Integer.parseInt(parent.owner.account.getUserId()),
                    Integer.valueOf(parent.friendId)
            );
        }catch (IOException e){
            e.printStackTrace();
        }
        return header;
    }

    @Override
    protected void onPostExecute(ControlHeader controlHeader) {
        onDeleteResult(controlHeader);
    }

    protected void onDeleteResult(ControlHeader controlHeader){
        super.onPostExecute(controlHeader);

        prog.dismiss();
        // Success needs the fragment still attached, a reply header and flags equal to 1; a null
        // header from a failed request skips every local change.
        if (parent.owner.isAdded() && controlHeader != null && controlHeader.flags == 1){
            ChatDataStore.deleteContact(parent.owner.getActivity(), Integer.parseInt(parent.friendId), Integer.parseInt(parent.owner.account.getUserId()));
            AddMessage addMessage = new AddMessage(
                    FormatMessageAdd.AddMessageEntryType.del,
                    parent.owner.account.getFullName(),
                    parent.owner.account.getEmail(),
                    parent.owner.getString(R.string.deletefriend), true
            );

            // 发送删除好友消息
            MessageCleanup.sendMessage(parent.owner.getContext(), Integer.parseInt(parent.owner.account.getUserId()), Integer.parseInt(parent.friendId), addMessage);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        prog.setMessage(parent.owner.getString(R.string.isoperating));
        prog.show();
    }

}

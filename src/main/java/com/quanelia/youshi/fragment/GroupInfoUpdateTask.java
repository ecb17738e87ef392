/*
 * Renames the current user's membership in a group. The server call runs in the background. On the
 * main thread, a successful result shows a toast, updates the matching local member row and
 * reloads the fragment's display. A thrown exception, a null result or a non-positive timestamp
 * produces only the failure toast.
 */
package com.quanelia.youshi.fragment;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.os.AsyncTask;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.provider.table.GroupUserTable;
import com.velbetor.youshi.lib.root.RootApi;
import com.velbetor.youshi.lib.root.struct_v3.Peer;
import com.velbetor.youshi.lib.root.struct_v3.PeerRecord;

class GroupInfoUpdateTask extends AsyncTask<Void, Void, PeerRecord> {
    final String newName, userId;
    /**
     * belongId is the current user's numeric id, passed in from GroupInfoFragment.onClick.
     */
    final int groupId, belongId;
    final GroupInfoFragment fragment;
    GroupInfoUpdateTask(GroupInfoFragment fragment, String newName, String userId,
                               int groupId, int belongId){
        this.fragment = fragment;
        this.newName = newName;
        this.userId = userId;
        this.groupId = groupId;
        this.belongId = belongId;
    }
    /**
     * Exceptions are caught and logged, and null is returned, so applyResult reports failure
     * instead of the task crashing.
     */
    protected PeerRecord requestUpdate(Void... params) {
        Peer peer = new Peer(belongId, newName,0,0);
        PeerRecord peerRecord = null;
        try {
            peerRecord = RootApi.updateGroupMember(groupId, peer);
        }catch (Exception e){
            e.printStackTrace();
        }

        return peerRecord;

    }

    @SuppressLint("DefaultLocale")
    protected void applyResult(PeerRecord peerRecord) {
        super.onPostExecute(peerRecord);
        if(!fragment.isAdded())
            return;
        if (peerRecord == null || peerRecord.timestamp <= 0) {
            fragment.showToast(R.string.edit_failed);
            return;
        }

        fragment.showToast(R.string.edit_succeed);

        ContentValues values = new ContentValues();
        values.put("name", newName);
        // Matches the same row that loadGroupInfo's self join reads: this user's id, this group
        // and this user as owner.
        String selection = "_id=" + userId
                + " and groupId=" + fragment.destId
                + " and belong=" + userId;

        fragment.getContext().getContentResolver().update(GroupUserTable.groupUsersUri, values,
                selection, null);

        // Reloading rebuilds the rows from the updated database, so the member-name field shows
        // the stored value.
        fragment.loadGroupInfo(userId, String.valueOf(groupId));
    }

    @Override
    protected PeerRecord doInBackground(Void... params) {
        return requestUpdate(params);
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected void onPostExecute(PeerRecord peerRecord) {
        applyResult(peerRecord);
    }


}

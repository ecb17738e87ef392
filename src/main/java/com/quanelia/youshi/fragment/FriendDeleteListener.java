/*
 * Dialog item handler that starts a new DeleteFriendTask for the stored friend id; the clicked
 * index is ignored, so any item in the dialog triggers the delete.
 */
package com.quanelia.youshi.fragment;

import android.content.DialogInterface;

class FriendDeleteListener implements DialogInterface.OnClickListener {

    final FriendsFragment owner;
    final String friendId;

    FriendDeleteListener(FriendsFragment owner, String friendId) {
        this.owner = owner;
        this.friendId = friendId;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int idx) {
        DeleteFriendTask deleteFriendTask = new DeleteFriendTask(this);
        deleteFriendTask.execute();
    }

}

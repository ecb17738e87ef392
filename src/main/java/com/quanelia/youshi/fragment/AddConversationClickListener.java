/*
 * Click handler for the group member list's add button. It opens the conversation-creation screen
 * for the fragment's groupId, which is read at click time, not when the listener is built.
 */
package com.quanelia.youshi.fragment;

import android.view.View;

import com.quanelia.youshi.CreateConversationActivity;

class AddConversationClickListener implements View.OnClickListener {

  final GroupMemberListFragment fragment;

  AddConversationClickListener(GroupMemberListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    this.fragment.startActivity(CreateConversationActivity.createIntentForIds(
      this.fragment.getActivity(), this.fragment.groupId));
  }
}

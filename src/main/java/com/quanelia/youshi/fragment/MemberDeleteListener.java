/*
 * Handles a choice from the creator's delete-member menu by asking GroupService to remove that one
 * member from the fragment's group. The which index is not read, so every menu entry leads to
 * removal, and the fragment's groupId must parse as an int.
 */
package com.quanelia.youshi.fragment;

import android.content.DialogInterface;

import com.velbetor.youshi.lib.service.GroupService;

import java.util.ArrayList;

class MemberDeleteListener implements DialogInterface.OnClickListener {

  final GroupMemberListFragment fragment;
  final int memberId;

  MemberDeleteListener(GroupMemberListFragment fragment, int memberId) {
    this.fragment = fragment;
    this.memberId = memberId;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    ArrayList<Integer> members = new ArrayList<Integer>();
    members.add(this.memberId);
    this.fragment.getActivity().startService(
      GroupService.removeMembersIntent(this.fragment.getContext(),
        Integer.parseInt(this.fragment.groupId), members));
  }
}

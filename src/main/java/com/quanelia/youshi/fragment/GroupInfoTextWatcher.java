/*
 * Copies text typed in a group info row into the fragment's shared groupInfo as it changes, so a
 * save reads the latest name or description. Member-name changes are ignored here;
 * GroupInfoFragment.onClick reads that field directly when renaming.
 */
package com.quanelia.youshi.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.quanelia.youshi.model.InfoListItem;

class GroupInfoTextWatcher implements TextWatcher{
    final GroupInfoFragment fragment;
    final InfoListItem item;
    GroupInfoTextWatcher(GroupInfoFragment fragment, InfoListItem item){
        this.fragment = fragment;
        this.item = item;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The row type is fixed when the watcher is created, so each watcher writes to only one
        // field.
        switch (item.type){
            case groupname:
                fragment.groupInfo.groupName = s.toString(); break;
            case groupdesc:
                fragment.groupInfo.groupDescription = s.toString(); break;
            case memberinfo:break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}

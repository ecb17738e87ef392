/*
 * Copies each edit of a profile text field into the matching friendInfo field of the edit
 * fragment, choosing the field by the InfoType given at construction. Only fullname,
 * personmessage, mobile and innerid are copied, and any other type leaves friendInfo unchanged.
 */
package com.quanelia.youshi.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.quanelia.youshi.model.InfoListItem;

class InfoTextWatcher implements TextWatcher {
    final ProfileEditFragment fragment;
    final InfoListItem.InfoType infoType;

    InfoTextWatcher(ProfileEditFragment fragment, InfoListItem.InfoType infoType) {
        this.fragment = fragment;
        this.infoType = infoType;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The full current text is stored on every change, so the friendInfo field matches the
        // field's latest content.
        switch (infoType) {
            case fullname:
                fragment.friendInfo.fullName = s.toString();
                break;
            case personmessage:
                fragment.friendInfo.personMsg = s.toString();
                break;
            case mobile:
                fragment.friendInfo.mobile = s.toString();
                break;
            case innerid:
                fragment.friendInfo.innerId = s.toString();
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}

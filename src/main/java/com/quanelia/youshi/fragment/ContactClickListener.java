/*
 * Handles a tap on a contact row: a contact with a server user id opens that user's profile, and
 * any other gets an invite SMS to its account string. The choice rests on userId, not registered,
 * so a matched contact that is not in the contact table still opens the profile.
 */
package com.quanelia.youshi.fragment;

import android.text.TextUtils;
import android.view.View;

import com.quanelia.youshi.DstInfoActivity;

class ContactClickListener implements View.OnClickListener {
    final ContactAdapter adapter;
    final Contact contact;

    ContactClickListener(ContactAdapter contactAdapter, Contact contact) {
        adapter = contactAdapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        String userId = contact.userId;
        if (!TextUtils.isEmpty(userId)) {
            adapter.owner.startActivity(DstInfoActivity.createContactIntent(adapter.owner.getActivity(), userId));
        } else {
            adapter.owner.sendInviteSms(contact.account);
        }
    }
}

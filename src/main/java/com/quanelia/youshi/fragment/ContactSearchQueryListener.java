/*
 * Forwards search text to ContactsInviteFragment.filterContacts on every keystroke and on submit,
 * so the contact list narrows as the user types.
 */
package com.quanelia.youshi.fragment;

import android.support.v7.widget.SearchView;

class ContactSearchQueryListener implements SearchView.OnQueryTextListener {
    final ContactsInviteFragment owner;

    ContactSearchQueryListener(ContactsInviteFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        owner.filterContacts(newText);
        // Returning true marks the event as handled by this listener.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        owner.filterContacts(query);
        return true;
    }
}

/*
 * A search box for the contact invite list that clears its query whenever it collapses.
 */
package com.quanelia.youshi.fragment;

import android.content.Context;
import android.support.v7.widget.SearchView;

class ContactSearchView extends SearchView {
    final ContactsInviteFragment owner;

    ContactSearchView(ContactsInviteFragment owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onActionViewCollapsed() {
        // Setting an empty query runs the query listener with "", so filterContacts restores the
        // full list before the view closes.
        setQuery("", true);
        super.onActionViewCollapsed();
    }
}

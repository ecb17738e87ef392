/*
 * Merges the server's user list into the phone contacts. The XML response is parsed into
 * UserRecords, each is matched to a local Contact by email and then by mobile, and matched
 * contacts get the user id and a registered flag from the local contact table. After that the
 * adapter gets every contact in contactsByNumber and is refreshed.
 */
package com.quanelia.youshi.fragment;

import android.database.Cursor;
import android.text.TextUtils;

import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.provider.table.ContactTable;

import java.util.ArrayList;

class ContactLookupListener implements com.android.volley.Response.Listener {

    final ContactsInviteFragment owner;

    ContactLookupListener(ContactsInviteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object response) {
        matchContacts((String) response);
    }

    public void matchContacts(String allUsers) {
        // An empty or null response leaves the list and the adapter untouched.
        if (!TextUtils.isEmpty(allUsers)) {
            owner.filteredContacts = new UserXmlParser(owner).parse2(allUsers);
            if (owner.filteredContacts != null) {
                String currentUserId = AccountStoreImpl.newInstance(owner.getActivity()).getDefaultAccountInfo().getUserId();
                for (int i = 0; i < owner.filteredContacts.size(); i++) {
                    UserRecord user = (UserRecord) owner.filteredContacts.get(i);
                    // Email is tried first; when a record's email and mobile match different
                    // contacts, only the email match is updated.
                    Contact contact = owner.contactsByNumber.get(user.email);
                    if (contact == null) {
                        contact = owner.contactsByNumber.get(user.mobile);
                    }
                    if (contact != null) {
                        // The query needs a row whose email or mobile equals the contact's
                        // account, whose _id is this user id and whose belong is the signed-in
                        // user; any such row marks the contact registered, otherwise the flag
                        // keeps its old value.
                        contact.userId = user.getUserId();
                        // check if contact is friend
                        Cursor cursor = owner.getActivity()
                                .getContentResolver()
                                .query(ContactTable.contactsUri,
                                        null,
                                        "(email=? or mobile=?) and _id=? and belong=?",
                                        new String[]{contact.account, contact.account,
                                                String.valueOf(contact.userId), String.valueOf(currentUserId)},
                                        null);
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                contact.registered = true;
                            }
                            cursor.close();
                        }
                    }
                }
            }

            // Rebuilt from the map on each response, so the order follows the map's key iteration
            // and unmatched contacts stay in with their invite state.
            owner.allContacts = new ArrayList<Contact>();
            for (String number : owner.contactsByNumber.keySet()) {
                owner.allContacts.add(owner.contactsByNumber.get(number));
            }
            owner.adapter.setContacts(owner.allContacts);
            owner.adapter.notifyDataSetChanged();
        }
    }
}

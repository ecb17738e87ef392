/*
 * One phone-book entry on the invite screen; userId and registered stay unset until
 * ContactLookupListener matches it to a server user.
 */
package com.quanelia.youshi.fragment;

public class Contact {
    final ContactsInviteFragment owner;
    public String account;
    public String displayName;
    public String mobile;
    /**
     * Set only when the local contact table has a matching row under the signed-in account; it
     * picks which row button shows.
     */
    public boolean registered;

    public String userId;

    public Contact(ContactsInviteFragment contactsInviteFragment, String name, String accountItem, String mobileItem) {
        owner = contactsInviteFragment;
        registered = false;
        displayName = name;
        account = accountItem;
        mobile = mobileItem;
    }
}

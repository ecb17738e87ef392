/*
 * One user from the server's XML list: UserXmlParser fills the id, email and mobile from element
 * attributes, and ContactLookupListener matches the email and mobile against phone contacts. A
 * field stays null when its attribute is missing.
 */
package com.quanelia.youshi.fragment;

public class UserRecord {
    final ContactsInviteFragment owner;
    String userId;
    String email;
    String mobile;


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public UserRecord(ContactsInviteFragment contactsInviteFragment) {
        owner = contactsInviteFragment;
    }
}

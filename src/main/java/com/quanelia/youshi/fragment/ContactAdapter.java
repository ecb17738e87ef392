/*
 * Feeds Contact rows to a list: each row shows the name and account, plus either an action icon or
 * an invite button. Rows are recycled through a ContactViewHolder kept in the view tag, and every
 * bind attaches a new click listener for the row's current contact.
 */
package com.quanelia.youshi.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velbetor.youshi.R;

import java.util.ArrayList;

public class ContactAdapter extends BaseAdapter {

    /**
     * Null until setContacts, and getCount then reports 0. The list is held by reference, so
     * callers call notifyDataSetChanged after changing it.
     */
    private ArrayList contacts;
    final ContactsInviteFragment owner;

    public ContactAdapter(ContactsInviteFragment owner) {
        this.owner = owner;
    }

    public Contact getContact(int position) {
        return (Contact) contacts.get(position);
    }

    public void setContacts(ArrayList contacts) {
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int i) {
        return getContact(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Only a newly inflated row gets a holder; recycled rows reuse the holder in their tag, so
        // the view lookups run once per row view.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_contact_phone_item, viewGroup, false);
            ContactViewHolder viewHolder = new ContactViewHolder(this);
            viewHolder.nameView = (TextView) view.findViewById(android.R.id.text1);
            viewHolder.subtitleView = (TextView) view.findViewById(android.R.id.text2);
            viewHolder.inviteButton = (Button) view.findViewById(R.id.invite_Btn);
            viewHolder.actionButton = (ImageButton) view.findViewById(R.id.action_Btn);
            view.setTag(viewHolder);
        }
        Contact contact = getContact(position);
        ContactViewHolder viewHolder = (ContactViewHolder) view.getTag();
        viewHolder.nameView.setText(contact.displayName);
        viewHolder.subtitleView.setText(contact.account);

        // The two buttons are exclusive: registered shows the action icon and hides invite, and
        // unregistered does the reverse.
        viewHolder.actionButton.setVisibility(contact.registered ? View.VISIBLE : View.GONE);
        viewHolder.inviteButton.setVisibility(contact.registered ? View.GONE : View.VISIBLE);

        // Replaced on every bind so a recycled row acts on the contact it now shows.
        view.setOnClickListener(new ContactClickListener(this, contact));

        return view;
    }
}

/*
 * Caches a contact row's child views so ContactAdapter looks them up once per inflated row rather
 * than on every bind.
 */
package com.quanelia.youshi.fragment;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

class ContactViewHolder {
    final ContactAdapter owner;

    ImageButton actionButton;
    Button inviteButton;
    TextView nameView;
    TextView subtitleView;

    ContactViewHolder(ContactAdapter contactAdapter) {
        owner = contactAdapter;
    }
}

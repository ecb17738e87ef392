/*
 * Handles a tap on a contact-info row's edit button: it marks the row's item as selected, enables
 * its EditText and gives it focus for typing. EditorActionListener reverses both on Done.
 */
package com.quanelia.youshi.fragment;

import android.view.View;
import android.widget.EditText;

import com.quanelia.youshi.model.InfoListItem;

class EditButtonClickListener implements View.OnClickListener {

    final ContactInfoFragment fragment;
    final EditText contentEdit;
    final InfoListItem item;

    EditButtonClickListener(ContactInfoFragment fragment, final EditText contentEdit, final InfoListItem item) {
        this.fragment = fragment;
        this.contentEdit = contentEdit;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        contentEdit.setEnabled(item.selected = true);
        contentEdit.requestFocus();
    }
}

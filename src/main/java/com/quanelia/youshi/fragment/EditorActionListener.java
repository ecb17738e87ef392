/*
 * Turns the IME Done action on a contact-info row into a nickname save. It disables and unfocuses
 * the field, clears the item's selected flag and passes the typed text to the fragment's
 * saveNickname.
 */
package com.quanelia.youshi.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quanelia.youshi.model.InfoListItem;

class EditorActionListener implements TextView.OnEditorActionListener {

    final ContactInfoFragment fragment;
    final InfoListItem item;

    final EditText contentEdit;

    EditorActionListener(ContactInfoFragment fragment, final InfoListItem item, EditText contentEdit) {
        this.fragment = fragment;
        this.item = item;
        this.contentEdit = contentEdit;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE: {
                textView.setEnabled(item.selected = false);
                textView.clearFocus();

                // Reads the text after disabling the field; disabling does not change the text
                // already entered.
                String value = textView.getText().toString();

                fragment.saveNickname(contentEdit, value, item);

                handled = true;
                break;
            }
        }
        // Returning false for any other action leaves it to the default handling.
        return handled;
    }
}

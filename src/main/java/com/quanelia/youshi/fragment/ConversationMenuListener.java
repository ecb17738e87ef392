/*
 * Handles the conversations popup menu opened from the floating action button. The add-friend item
 * opens FindContactActivity and the create-conversation item opens CreateConversationActivity,
 * both started from the owning fragment.
 */
package com.quanelia.youshi.fragment;

import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.velbetor.youshi.R;
import com.quanelia.youshi.CreateConversationActivity;
import com.quanelia.youshi.FindContactActivity;

class ConversationMenuListener implements PopupMenu.OnMenuItemClickListener {

    final ConversationsFragment fragment;

    ConversationMenuListener(ConversationsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()){
            case R.id.action_add_newfriend:
                Intent findContactIntent = new Intent(fragment.getActivity(), FindContactActivity.class);
                fragment.startActivity(findContactIntent);
                return true;
            case R.id.action_create_conversation:
                Intent createConverIntent = new Intent(fragment.getActivity(), CreateConversationActivity.class);
                fragment.startActivity(createConverIntent);
                return true;
        }
        // Any other item id is reported as not handled, so the click falls through to default
        // handling.
        return false;
    }

}

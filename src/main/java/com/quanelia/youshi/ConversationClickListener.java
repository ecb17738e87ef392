/*
 * Handles the confirm button of the conversation creator. With choice type 0 and exactly one
 * selected contact, it opens a direct chat with that user. In every other case it runs
 * CreateGroupTask, which creates a group or adds members.
 */
package com.quanelia.youshi;

import android.view.View;

/**
 * 确认创建会话.
 */
class ConversationClickListener implements View.OnClickListener {
    final CreateConversationActivity activity;

    ConversationClickListener(CreateConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 一对一聊天.
        if (activity.choiceType == 0
                && activity.adapter.selectedItems.size() == 1) {
            // The only selected entry's key is used as the contact's user id.
            int userId = activity.adapter.selectedItems.keyAt(0);
            activity.startActivity(MessageActivity.createContactIntent(
                    v.getContext(), userId));
            return;
        }
        new CreateGroupTask(this).execute();
    }
}

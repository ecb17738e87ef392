/*
 * Closes the conversation creation screen by finishing its activity when the attached view is
 * clicked.
 */
package com.quanelia.youshi;

import android.view.View;

/**
 * 关闭创建会话界面
 */
class ConversationCloseListener implements View.OnClickListener {
    final CreateConversationActivity activity;

    ConversationCloseListener(CreateConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}

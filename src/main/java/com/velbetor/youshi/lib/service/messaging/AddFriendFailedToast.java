/*
 * Runnable that, when run, shows a short toast with a fixed failure text, using the context given
 * to its constructor.
 */
package com.velbetor.youshi.lib.service.messaging;

import android.content.Context;
import android.widget.Toast;

final class AddFriendFailedToast implements Runnable {

    final Context context;

    AddFriendFailedToast(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // Toast.makeText needs a thread with a Looper, so this must run on such a thread.
        final Toast success = Toast.makeText(context, "添加好友失败～请稍后重试", Toast.LENGTH_SHORT);
        success.show();
    }
}

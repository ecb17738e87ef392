/*
 * Runnable that shows one short toast with a fixed failure text each time it runs, through the
 * stored context.
 */
package com.velbetor.youshi.lib.service.messaging;

import android.content.Context;
import android.widget.Toast;

final class DeleteFriendFailedToast implements Runnable {

    final Context context;

    DeleteFriendFailedToast(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // Toast.makeText fails on a thread without a Looper, so this must run on such a thread.
        final Toast success = Toast.makeText(context, "删除好友失败～请稍后重试", Toast.LENGTH_SHORT);
        success.show();
    }
}

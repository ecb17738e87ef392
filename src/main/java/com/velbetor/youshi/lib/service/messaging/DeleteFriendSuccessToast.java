/*
 * Runnable that shows one short toast with a fixed success text each time it runs, through the
 * stored context.
 */
package com.velbetor.youshi.lib.service.messaging;

import android.content.Context;
import android.widget.Toast;

final class DeleteFriendSuccessToast implements Runnable {

    final Context context;

    DeleteFriendSuccessToast(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // Like the other toast runnables here, this needs a thread with a Looper to create the
        // toast.
        final Toast success = Toast.makeText(context, "删除好友成功～", Toast.LENGTH_SHORT);
        success.show();
    }
}

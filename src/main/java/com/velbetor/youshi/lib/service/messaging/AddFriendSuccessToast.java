/*
 * Runnable that, when run, shows a short toast with a fixed success text, using the context it was
 * built with.
 */
package com.velbetor.youshi.lib.service.messaging;

import android.content.Context;
import android.widget.Toast;

final class AddFriendSuccessToast implements Runnable {

    final Context context;

    AddFriendSuccessToast(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // A toast can only be created on a thread that has a Looper, so run this on one.
        final Toast success = Toast.makeText(context, "添加好友成功～", Toast.LENGTH_SHORT);
        success.show();
    }
}

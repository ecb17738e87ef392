/*
 * Looks up the invite's other user in the background to fill in the invite screen's name and
 * avatar. Before running, it loads the avatar with an empty address and the boy placeholder.
 * Afterwards, if the screen is still open and a user with a positive id came back, it sets the
 * display name and loads the avatar by the user's encoded email.
 */
package com.quanelia.youshi;

import android.net.Uri;
import android.os.AsyncTask;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.message.struct_v3.InviteMessage;
import com.velbetor.youshi.lib.root.RootApi;
import com.velbetor.youshi.lib.root.struct_v3.UserInfo;

import java.io.IOException;

class InviteUserHeadLoadTask extends AsyncTask<Void, Void, UserInfo> {
    final InviteActivity activity;
    final InviteMessage inviteMessage;

    InviteUserHeadLoadTask(InviteActivity activity, InviteMessage inviteMessage) {
        this.activity = activity;
        this.inviteMessage = inviteMessage;
    }

    @Override
    protected UserInfo doInBackground(Void... params) {
        UserInfo userInfo;
        try {
            // Network errors are swallowed and become a null result, which onPostExecute ignores.
            userInfo = RootApi.getUser(activity.goalId);
        } catch (IOException e) {
            userInfo = null;
            e.printStackTrace();
        }
        return userInfo;
    }

    @Override
    protected void onPostExecute(UserInfo userInfo) {
        super.onPostExecute(userInfo);
        if (!activity.isFinishing() && userInfo != null && userInfo.userId > 0) {
            activity.displayName = userInfo.fullName;
            activity.loadAvatar(String.format("http://ws.classroom.example/pages/userhead.aspx?email=%s&quality=1", Uri.encode(userInfo.email)),
                    R.drawable.ic_boy,
                    inviteMessage);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.loadAvatar("",
                R.drawable.ic_boy,
                inviteMessage);
    }
}

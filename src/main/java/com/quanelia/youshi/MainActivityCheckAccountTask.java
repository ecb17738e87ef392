/*
 * Checks the stored credentials against the server off the main thread, and calls the activity's
 * logout-and-restart step only when the server answers with a non-positive user id.
 */
package com.quanelia.youshi;

import com.velbetor.youshi.lib.root.RootApi;
import com.velbetor.youshi.lib.root.struct_v3.UserInfo;

import java.io.IOException;

class MainActivityCheckAccountTask extends android.os.AsyncTask<String, Integer, Boolean> {
    final com.quanelia.youshi.MainActivity activity;

    MainActivityCheckAccountTask(com.quanelia.youshi.MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        Boolean result;
        try {
            // Reads params[0] and params[1], so execute must be given at least two strings.
            UserInfo userInfo = RootApi.authUser(params[0], params[1]);
            if (userInfo.userId > 0) result = true; else {
                result = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A network error gives null rather than false, so a failed connection does not log
            // the user out.
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result != null && !result) {
            activity.logoutAndRestart();
        }
    }
}

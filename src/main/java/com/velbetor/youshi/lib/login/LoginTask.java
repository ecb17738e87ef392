/*
 * Runs the direct authentication call off the main thread, then acts on the outcome on the main
 * thread. doInBackground yields true for a positive user id, false otherwise, and null on an
 * IOException. onPostExecute then shows an unknown error, completes login through the presenter,
 * or falls back to an account-check request. That request's listeners reach back through this
 * task's presenter. The UserInfo is kept in a field because the background step writes it and the
 * result step reads its userId.
 */
package com.velbetor.youshi.lib.login;

import android.os.AsyncTask;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.root.RootApi;
import com.velbetor.youshi.lib.root.struct_v3.UserInfo;
import com.velbetor.youshi.lib.util.RequestManager;

import java.io.IOException;

class LoginTask extends AsyncTask<String, Void, Boolean> {

    final LoginPresenter presenter;
    final String username;
    final String password;

    LoginTask(LoginPresenter presenter, String username, String password) {
        this.presenter = presenter;
        this.username = username;
        this.password = password;
    }

    UserInfo result;

    protected Boolean loginInBackground(String... params) {
        try {
            result = RootApi.authUser(params[0], params[1]);
            return result.userId > 0 ? true : false;
        } catch (IOException e) {
            e.printStackTrace();
            // Null rather than false marks a network failure, so the result step can tell it apart
            // from rejected credentials.
            return null;
        }
    }

    protected void onLoginResult(Boolean result) {
        super.onPostExecute(result);
        presenter.view.showLoading(false);
        if (result == null) {
            presenter.view.showError(LoginError.UNKNOWN);
        } else {
            final boolean authenticated = result == true;
            if (authenticated) {
                // A login that follows registration first queues the register-points request, then
                // clears the flag so the request is sent only once.
                if (presenter.newUser) {
                    final Request addPoint = CommonWebClient.updateUserPointByRegister(String.valueOf(this.result.userId), null, null);
                    RequestManager.getInstance(presenter.context).addToRequestQueue(addPoint);
                    presenter.newUser = false;
                }
                presenter.onAuthenticated(this.result.userId);
            } else {
                // not authenticated directly: fall back to the account check request
                presenter.view.showLoading(true);
                Response.Listener listener = new AuthResponseListener(this);
                Response.ErrorListener errorListener = new AuthErrorListener(this);
                // Sends the plain password passed to the constructor, not the digest passed to
                // execute.
                Request request = CommonWebClient.checkLwAccount(username, password, listener, errorListener);
                RequestManager.getInstance(presenter.context).addToRequestQueue(request);
            }
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return loginInBackground(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onLoginResult(result);
    }
}

/*
 * Handles the create-user response. Only the body "1" counts as created: newUser is set, then the
 * presenter logs in with the same phone number and plain password and digests the password again.
 * Any other body, null included, shows BAD_NEW_USER.
 */
package com.velbetor.youshi.lib.login;

import android.text.TextUtils;

import com.android.volley.Response;
import com.velbetor.youshi.lib.util.Md5Util;

class NewUserResponseListener implements Response.Listener {

    final LoginPresenter presenter;
    final String username;
    final String password;

    NewUserResponseListener(LoginPresenter presenter, String username, String password) {
        this.presenter = presenter;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onResponse(Object statusResponse) {
        onRegisterResponse((String) statusResponse);
    }

    public void onRegisterResponse(String response) {
        presenter.view.showLoading(false);
        if (TextUtils.equals("1", response)) {
            // Set before login so that LoginTask sees the flag when authentication succeeds.
            presenter.newUser = true;
            presenter.login(username, password);
        } else {
            presenter.view.showError(LoginError.BAD_NEW_USER);
        }
    }
}

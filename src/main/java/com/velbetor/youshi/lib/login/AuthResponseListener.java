/*
 * Receives the account-check response started by LoginTask and casts it to an Integer user id. It
 * then either completes login through the presenter or shows a bad-credentials error.
 */
package com.velbetor.youshi.lib.login;

import com.android.volley.Response;

class AuthResponseListener implements Response.Listener {

    final LoginTask task;

    AuthResponseListener(LoginTask task) {
        this.task = task;
    }

    public void handleAuthResult(Integer jsonObject) {
        task.presenter.view.showLoading(false);
        // Only a positive id counts as success; 0 or a negative value is rejected.
        if (0 < jsonObject) {
            task.presenter.onAuthenticated(jsonObject);
        } else {
            task.presenter.view.showError(LoginError.BAD_AUTH);
        }
    }

    @Override
    public void onResponse(Object response) {
        handleAuthResult((Integer) response);
    }
}

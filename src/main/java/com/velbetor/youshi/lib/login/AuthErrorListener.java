/*
 * Handles a failed account-check request started by LoginTask: it hides the loading indicator
 * through the task's presenter view and reports an unknown login error.
 */
package com.velbetor.youshi.lib.login;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AuthErrorListener implements Response.ErrorListener {

    final LoginTask task;

    AuthErrorListener(LoginTask task) {
        this.task = task;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        task.presenter.view.showLoading(false);
        task.presenter.view.showError(LoginError.UNKNOWN);
    }
}

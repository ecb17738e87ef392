/*
 * Handles a failed create-user request from LoginPresenter.register by hiding the loading
 * indicator and reporting AUTH_TIMEOUT, whatever the error was.
 */
package com.velbetor.youshi.lib.login;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class NewUserErrorListener implements Response.ErrorListener {

    final LoginPresenter presenter;

    NewUserErrorListener(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        presenter.view.showLoading(false);
        presenter.view.showError(LoginError.AUTH_TIMEOUT);
    }
}

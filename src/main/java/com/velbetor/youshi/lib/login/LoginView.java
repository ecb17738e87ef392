/*
 * Screen callbacks driven by the presenter, task and listeners: a loading indicator, success,
 * general LoginError failures and per-field LOGIN_ERROR reasons.
 */
package com.velbetor.youshi.lib.login;

public interface LoginView {

    void showLoading(boolean show);

    void onLoginSuccess();

    void showError(LoginError error);

    void showUsernameError(LOGIN_ERROR error);

    void showPasswordError(LOGIN_ERROR error);

    void showConfirmError(LOGIN_ERROR error);

    void showNameError(LOGIN_ERROR error);

    enum LOGIN_ERROR {

        EMPTY, FORMAT_ERROR
    }
}

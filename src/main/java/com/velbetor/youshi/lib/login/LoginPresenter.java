/*
 * Validates login and registration input and reports any field errors to a LoginView, then starts
 * the network work. Login runs a LoginTask; register queues a create-user request whose listeners
 * call back into this presenter. The username and password are kept in fields so that
 * onAuthenticated can save them with the returned user id as a local account. After a successful
 * save it reports tracking info, starts the message and group services and tells the view that
 * login succeeded. The newUser flag is shared with NewUserResponseListener and LoginTask across a
 * registration followed by an automatic login.
 */
package com.velbetor.youshi.lib.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.account.ReportTrackingInfoUtil;
import com.velbetor.youshi.lib.login.LoginView.LOGIN_ERROR;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.service.GroupService;
import com.velbetor.youshi.lib.service.MessageService;
import com.velbetor.youshi.lib.util.Md5Util;
import com.velbetor.youshi.lib.util.RequestManager;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.velbetor.youshi.lib.util.ZenoAccountKey;
import com.google.common.base.Objects;

import java.util.regex.Pattern;

public class LoginPresenter implements LoginAction {

    Context context;
    private AccountStore accountManager;
    LoginView view;
    private String username;
    private String password;

    public LoginPresenter(Context context, LoginView view) {
        this.context = context;
        this.view = view;
        this.accountManager = AccountStoreImpl.newInstance(
                context.getApplicationContext()
        );
    }

    // set after a successful registration so the next login awards the register points
    boolean newUser = false;

    /**
     * Reached from LoginTask or AuthResponseListener once a user id is known. The plain password
     * is stored rather than its digest, and NEED_AUTH is set to "true". The services and
     * onLoginSuccess run only if the account saves.
     */
    void onAuthenticated(int userId) {
        Bundle bundle = new Bundle();
        bundle.putString(ZenoAccountKey.USER_ID.name(), String.valueOf(userId));
        bundle.putString(ZenoAccountKey.NEED_AUTH.name(), "true");
        ZenoAccount account = new ZenoAccount(username, password, bundle);
        if (accountManager.saveAccount(account)) {
            ReportTrackingInfoUtil.report(context);
            context.startService(new Intent(context, MessageService.class));
            context.startService(new Intent(context, GroupService.class));
            view.onLoginSuccess();
        } else {
            view.showLoading(false);
            view.showError(LoginError.ADD_ACCOUNT_FAILED);
        }
    }

    private boolean isValidPhone(String phone) {
        // Accepts exactly 11 digits starting with 1: 13812345678 passes, while a 10-digit number
        // or one starting with 2 fails.
        final Pattern expression = Pattern.compile("^1[0-9]\\d{9}$");
        return expression.matcher(phone).matches();
    }

    private boolean isValidUsername(String username) {
        // Accepts one or more ideographs in U+4E00 to U+9FA5, ASCII letters, digits or
        // underscores, so "li_3" passes and "li 3" fails.
        final Pattern expression = Pattern.compile("^[\\u4E00-\\u9FA5A-Za-z0-9_]+$");
        return expression.matcher(username).matches();
    }

    @Override
    public void login(String username, String password) {
        // Stored before validation so that onAuthenticated, which runs later, saves the
        // credentials of the latest attempt.
        this.username = username;
        this.password = password;
        if (TextUtils.isEmpty(username)) {
            view.showUsernameError(LOGIN_ERROR.EMPTY);
        } else if (TextUtils.isEmpty(password)) {
            view.showPasswordError(LOGIN_ERROR.EMPTY);
        } else {
            view.showLoading(true);
            // The task keeps the plain password for its fallback check, while doInBackground
            // receives the MD5 digest.
            new LoginTask(this, username, password).execute(username, Md5Util.digestString(password));
        }
    }

    @Override
    public void register(String phone, String password, String confirm, String name) {
        // The chain stops at the first failure, so one field error shows per call. The order is:
        // phone empty or malformed, password empty or outside 6 to 16 characters, confirmation
        // empty or different, then name empty or containing disallowed characters.
        if (TextUtils.isEmpty(phone)) {
            view.showUsernameError(LOGIN_ERROR.EMPTY);
        } else if (!isValidPhone(phone)) {
            view.showUsernameError(LOGIN_ERROR.FORMAT_ERROR);
        } else if (TextUtils.isEmpty(password)) {
            view.showPasswordError(LOGIN_ERROR.EMPTY);
        } else if (password.length() < 6 || password.length() > 16) {
            view.showPasswordError(LOGIN_ERROR.FORMAT_ERROR);
        } else if (TextUtils.isEmpty(confirm)) {
            view.showConfirmError(LOGIN_ERROR.EMPTY);
        } else if (!Objects.equal(password, confirm)) {
            view.showConfirmError(LOGIN_ERROR.FORMAT_ERROR);
        } else if (TextUtils.isEmpty(name)) {
            view.showNameError(LOGIN_ERROR.EMPTY);
        } else if (!isValidUsername(name)) {
            view.showNameError(LOGIN_ERROR.FORMAT_ERROR);
        } else {
            view.showLoading(true);
            // The listener gets the plain password so it can log in on success; the server gets
            // only its MD5 digest.
            Response.Listener listener = new NewUserResponseListener(this, phone, password);
            Response.ErrorListener errorListener = new NewUserErrorListener(this);
            Request request = CommonWebClient.createUser(name, Md5Util.digestString(password), phone, listener, errorListener);
            RequestManager.getInstance(context).addToRequestQueue(request);
        }
    }
}

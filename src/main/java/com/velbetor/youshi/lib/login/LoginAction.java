/*
 * Contract for the two user actions LoginPresenter implements: sign-in and account registration.
 */
package com.velbetor.youshi.lib.login;

public interface LoginAction {

	void login(String username, String password);

	void register(String phone, String password, String confirm, String name);
}

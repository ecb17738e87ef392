/*
 * Failure kinds that the presenter, the task and the request listeners pass to
 * LoginView.showError.
 */
package com.velbetor.youshi.lib.login;

public enum LoginError {

	BAD_AUTH,
	BAD_NEW_USER,
	AUTH_TIMEOUT,
	ADD_ACCOUNT_FAILED,
	UNKNOWN
}

/*
 * Callback for a login attempt: success with a student ID, failure with a LoginError, or an input
 * problem tagged EMPTY or FORMATERROR.
 */
package com.quanelia.zenolib.login;

/**
 * 登录请求响应回调接口
 * 
 */
public interface OnLoginFinishedListener {
	public abstract void onSuccess(int studentID);

	public abstract void onFailure(LoginError error);
	
	public abstract void onEmptyInput(LOGIN_ERROR id);

	public abstract void onFormatError(LOGIN_ERROR id);

	/**
	 * @ClassName: LOGIN_ERROR
	 * @Description: 登录ID，密码输入项错误码定义
	 */
	public enum LOGIN_ERROR {
		/**
		 * 输入为空
		 */
		EMPTY,
		/**
		 * 输入格式错误
		 */
		FORMATERROR
	}
}

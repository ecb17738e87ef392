package com.quanelia.zenolib.login;

/**
 * @ClassName: LoginError
 * @Description: 错误码定义
 */
public enum LoginError {
	/**
	 * 密码错误
	 */
	BAD_AUTH,
	/**
	 * 用户不存在
	 */
	BAD_NEW_USER,
	/**
	 * 登录超时
	 */
	AUTH_TIMEOUT,
	/**
	 * 未知错误
	 */
	UNKNOWN;
}

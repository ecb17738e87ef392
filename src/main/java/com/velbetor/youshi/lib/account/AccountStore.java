/*
 * Declares a single boolean-returning operation that saves account information.
 */
package com.velbetor.youshi.lib.account;

import com.velbetor.youshi.lib.util.ZenoAccount;

/**
 * 在设备中获取，读取账户信息。
 *
 */
public interface AccountStore {

	public boolean saveAccount (ZenoAccount accountInfo);
}

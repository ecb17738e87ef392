package com.velbetor.youshi.lib.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;

import com.velbetor.youshi.lib.util.ZenoAccountKey;

/**
 * 帐号下线：标记为离线，停止并关闭它的同步。
 */
public class AccountDeactivator {

	public static void deactivate ( Account account ) {
		AccountManager.get( AndroidAccountUtil.appContext ).setUserData( account,
				ZenoAccountKey.IS_ONLINE.name( ), "false" );
		ContentResolver.cancelSync( account, AndroidAccountUtil.AUTHORITY );
		ContentResolver.setSyncAutomatically( account, AndroidAccountUtil.AUTHORITY, false );
	}
}

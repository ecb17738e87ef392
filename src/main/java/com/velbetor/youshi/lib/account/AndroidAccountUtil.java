package com.velbetor.youshi.lib.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;

/**
 * 系统帐号（类型 com.quanelia.zenolib.account）的设置：打开默认帐号的同步，删除帐号。
 * The application context is kept from init, or from the first AccountStoreImpl, because
 * removeAccount only receives the Account.
 */
public class AndroidAccountUtil {

	/**
	 * The authority YoushiSyncAdapter syncs for (YoushiProvider).
	 */
	public static final String AUTHORITY = "com.velbetor.youshi.lib.provider";

	static Context appContext;

	/**
	 * Keeps the application context and lets the default account sync automatically.
	 */
	public static void init ( Context context ) {
		appContext = context.getApplicationContext( );
		Account account = AccountStoreImpl.newInstance( appContext ).getDefaultAccount( );
		if ( account != null ) {
			ContentResolver.setIsSyncable( account, AUTHORITY, 1 );
			ContentResolver.setSyncAutomatically( account, AUTHORITY, true );
		}
	}

	/**
	 * For an account just saved: turns its sync on and requests a first sync.
	 */
	public static void setupAccount ( Activity activity ) {
		init( activity );
		AccountSyncHelper.requestSync( activity );
	}

	/**
	 * Takes the account offline and removes it from the device.
	 */
	public static void removeAccount ( Account account ) {
		AccountDeactivator.deactivate( account );
		AccountManager.get( appContext ).removeAccountExplicitly( account );
	}
}

package com.velbetor.youshi.lib.account;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

/**
 * 请求立即同步默认帐号的资料和好友（YoushiSyncAdapter 的联系人同步）。
 */
public class AccountSyncHelper {

	public static void requestSync ( Context context ) {
		Account account = AccountStoreImpl.newInstance( context ).getDefaultAccount( );
		if ( account != null ) {
			Bundle extras = new Bundle( );
			extras.putBoolean( ContentResolver.SYNC_EXTRAS_MANUAL, true );
			extras.putBoolean( ContentResolver.SYNC_EXTRAS_EXPEDITED, true );
			extras.putBoolean( "EXTRA_CONTACT_SYNC", true );
			ContentResolver.requestSync( account, AndroidAccountUtil.AUTHORITY, extras );
		}
	}
}

package com.velbetor.youshi.lib.account;

import android.accounts.Account;
import android.content.Context;

/**
 * 登录后上报用户信息：在后台调用 UserInfo_V1（带上已记录的经纬度），并把返回的资料写入帐号。
 */
public class ReportTrackingInfoUtil {

	public static void report ( Context context ) {
		final Context appContext = context.getApplicationContext( );
		final Account account = AccountStoreImpl.newInstance( appContext ).getDefaultAccount( );
		if ( account == null ) {
			return;
		}
		new Thread( new ReportTask( appContext, account ), "ReportTrackingInfo" ).start( );
	}

	static class ReportTask implements Runnable {
		final Context context;
		final Account account;

		ReportTask ( Context context, Account account ) {
			this.context = context;
			this.account = account;
		}

		@Override
		public void run ( ) {
			try {
				YoushiSyncAdapter.syncUserDetails( context, account );
			} catch ( Exception e ) {
				e.printStackTrace( );
			}
		}
	}
}

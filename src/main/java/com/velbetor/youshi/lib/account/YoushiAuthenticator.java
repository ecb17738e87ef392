package com.velbetor.youshi.lib.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 帐号类型 com.quanelia.zenolib.account 的认证器：添加帐号时打开登录界面，其余操作不支持。
 */
public class YoushiAuthenticator extends AbstractAccountAuthenticator {

	private final Context context;

	public YoushiAuthenticator ( Context context ) {
		super( context );
		this.context = context;
	}

	@Override
	public Bundle addAccount ( AccountAuthenticatorResponse response, String accountType,
			String authTokenType, String[] requiredFeatures, Bundle options ) {
		Intent intent = new Intent( ).setClassName( context, "com.quanelia.youshi.AccountActivity" );
		Bundle bundle = new Bundle( );
		bundle.putParcelable( AccountManager.KEY_INTENT, intent );
		return bundle;
	}

	@Override
	public Bundle editProperties ( AccountAuthenticatorResponse response, String accountType ) {
		throw new UnsupportedOperationException( );
	}

	@Override
	public Bundle confirmCredentials ( AccountAuthenticatorResponse response, Account account, Bundle options ) {
		return null;
	}

	@Override
	public Bundle getAuthToken ( AccountAuthenticatorResponse response, Account account,
			String authTokenType, Bundle options ) {
		throw new UnsupportedOperationException( );
	}

	@Override
	public String getAuthTokenLabel ( String authTokenType ) {
		throw new UnsupportedOperationException( );
	}

	@Override
	public Bundle updateCredentials ( AccountAuthenticatorResponse response, Account account,
			String authTokenType, Bundle options ) {
		throw new UnsupportedOperationException( );
	}

	@Override
	public Bundle hasFeatures ( AccountAuthenticatorResponse response, Account account, String[] features ) {
		throw new UnsupportedOperationException( );
	}
}

package com.velbetor.youshi.lib.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 把帐号认证器交给系统的服务。
 */
public class YoushiAuthenticatorService extends Service {

	private YoushiAuthenticator authenticator;

	@Override
	public void onCreate ( ) {
		super.onCreate( );
		authenticator = new YoushiAuthenticator( this );
	}

	@Override
	public IBinder onBind ( Intent intent ) {
		return authenticator.getIBinder( );
	}
}

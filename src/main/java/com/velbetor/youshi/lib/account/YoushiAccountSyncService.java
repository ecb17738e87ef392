package com.velbetor.youshi.lib.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 有士范账户同步服务
 *
 */
public class YoushiAccountSyncService extends Service {

	/**
	 * Static, so every service instance shares one adapter and therefore hands out the same
	 * binder.
	 */
	private static YoushiSyncAdapter syncAdapter = null;

	private static final Object syncAdapterLock = new Object();

	@Override
	public void onCreate ( ) {
		super.onCreate( );
		/*
		 * Create the sync adapter as a singleton.
		 */
		synchronized ( syncAdapterLock ) {
			// The check is inside the lock so that onCreate calls racing each other still build
			// only one adapter.
			if ( syncAdapter == null ) {
				syncAdapter = new YoushiSyncAdapter( getApplicationContext( ),
						true );
			}
		}
	}
	/**
	 * Return an object that allows the system to invoke the sync adapter.
	 */
	@Override
	public IBinder onBind ( Intent intent ) {
		/*
		 * Get the object that allows external processes to call onPerformSync().
		 * The object is created in the base class code when the SyncAdapter
		 * constructors call super()
		 */
		return syncAdapter.getSyncAdapterBinder( );
	}
}

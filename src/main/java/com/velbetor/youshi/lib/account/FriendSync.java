package com.velbetor.youshi.lib.account;

import android.content.Context;

/**
 * 好友变动时由消息服务调用。Both go through a contact sync: when it ends, YoushiSyncAdapter
 * broadcasts ACCOUNT_SYNC_NEW_FRIEND_VERSION, and MessageService's FriendSyncReceiver then sends
 * the friend list if the server asked for it.
 */
public class FriendSync {

	/**
	 * A friend was added or deleted: reloads the friend list.
	 */
	public static void refreshFriends ( Context context ) {
		AccountSyncHelper.requestSync( context );
	}

	/**
	 * The server asked for the friend list: syncs it first, the upload follows the sync.
	 */
	public static void uploadFriends ( Context context ) {
		AccountSyncHelper.requestSync( context );
	}
}

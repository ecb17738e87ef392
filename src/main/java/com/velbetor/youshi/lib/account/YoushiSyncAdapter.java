/*
 * Pulls an account's profile, friend list and points through RootApi and Volley requests. Unless
 * the extras ask for a group sync, onPerformSync runs syncUserProfile, syncUserDetails and
 * syncUserPoints on the sync thread. syncUserProfile copies the profile into AccountManager user
 * data and rebuilds this account's friend rows through syncContacts, which updates, deletes and
 * inserts in one SQLite transaction. syncUserDetails blocks on a request, stores the parsed fields
 * as user data and refreshes existing contact rows through updateFriendProfiles. syncUserPoints
 * stores the points response. Each step reads its inputs back from user data, and results are
 * announced by broadcasts and content-URI notifications.
 */
package com.velbetor.youshi.lib.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.provider.YoushiDbHelper;
import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.provider.table.NoteTable;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.request.common.FriendMapHandler;
import com.velbetor.youshi.lib.request.common.MemberInfoHandler;
import com.velbetor.youshi.lib.request.common.WebFriendInfo;
import com.velbetor.youshi.lib.request.xuewenbar.XueWenBarRequests;
import com.velbetor.youshi.lib.root.RootApi;
import com.velbetor.youshi.lib.root.struct_v3.FriendInfo;
import com.velbetor.youshi.lib.root.struct_v3.UserInfo;
import com.velbetor.youshi.lib.util.RequestManager;
import com.velbetor.youshi.lib.util.ZenoAccountKey;
import com.quanelia.zenolib.util.PinyinIndexer;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

/**
 * 有士范同步适配器
 *
 */
public class YoushiSyncAdapter extends AbstractThreadedSyncAdapter {

	public YoushiSyncAdapter ( Context context, boolean autoInitialize ) {
		super( context, autoInitialize );
	}
	/**
	 * Maps a web friend record to contacts column values. It sets no belong, isFriend,
	 * displayName, bookLabel or sortKey, so an update with these values leaves those columns as
	 * they were.
	 */
	public static ContentValues friendToValues ( WebFriendInfo contactInfo ) {
		ContentValues contactValues = new ContentValues( );
		contactValues.put( "_id", contactInfo.userId );
		contactValues.put( "fullName", contactInfo.fullName );
		contactValues.put( "nickName", contactInfo.nickname );
		contactValues.put( "personMessage", contactInfo.personMsg );
		contactValues.put( "innerId", contactInfo.innerId );
		contactValues.put( "gender", contactInfo.gender );
		contactValues.put( "gradeId", contactInfo.gradeId );
		contactValues.put( "classId", contactInfo.classId );
		contactValues.put( "contactType", contactInfo.userTypeId );
		contactValues.put( "schoolId", contactInfo.schoolId );
		contactValues.put( "schoolName", contactInfo.schoolName );
		contactValues.put( "headPicStatus",
				contactInfo.headPicStatus );
		contactValues.put( "originAvatarPath",
				contactInfo.originHeadPicPath );
		contactValues.put( "smallAvatarPath",
				contactInfo.smallHeadPicPath );
		contactValues.put( "website", contactInfo.website );
		contactValues.put( "mobile", contactInfo.mobile );
		contactValues.put( "point", contactInfo.point );
		contactValues.put( "level", contactInfo.level );
		contactValues.put( "levelName", contactInfo.levelName );
		contactValues.put( "exp", contactInfo.exp );
		return contactValues;
	}

	/**
	 * 将联系人情报转为联系人数据
	 * 
	 * @param info
	 *            联系人情报
	 * @return 该联系人的contenvalues
	 */
	public static ContentValues contactToValues ( FriendInfo info ) {
		// The returned values carry no belong or isFriend entry; syncContacts adds isFriend for
		// updates and both for inserts.
		ContentValues contactValues = new ContentValues( );

		// 显示名依次取昵称、全名、真实姓名
		String displayName = null;
		// An empty string counts as missing, so a nickname of "" falls through to fullName.
		if ( TextUtils.isEmpty( info.nickName ) ) {
			if ( TextUtils.isEmpty( info.fullName ) ) {
				displayName = info.realName;
			}
			else {
				displayName = info.fullName;
			}
		}
		else {
			displayName = info.nickName;
		}
		// 搞定zeno的bookLabel信息
		String index =
				PinyinIndexer.getInstance( )
						.toIndexText( displayName, 3 ).toUpperCase( );
		// Example: an index of "ZHANG" gives sortKey "Z" and bookLabel "ZHANG". An empty index
		// gives sortKey "#", which then fails the letter test below, so bookLabel becomes "#".
		String sortKey;
		// 判断sortKey
		if ( TextUtils.isEmpty( index ) ) {
			sortKey = String.valueOf( "#" );
		}
		else {
			sortKey = String.valueOf( index.charAt( 0 ) ).toUpperCase( );
		}
		// 如果没有以上的，则说明其他字符
		int all = sortKey.charAt( 0 );
		// Any first character outside A–Z and a–z, such as a digit, goes to the "#" group: an
		// index of "3D" becomes bookLabel "#3D" with sortKey "#".
		if ( all < 'A' ||
				( ( all > 'Z' ) && all < 'a' ) || ( all > 'z' ) ) {
			// 其他字符
			index = "#" + index;// 前面补上#
			sortKey = "#";// sortKey统一放#里面
		}
		contactValues.put( "_id", info.userId );
		contactValues.put( "nickName", info.nickName );
		contactValues.put( "flag", info.flag );
		contactValues.put( "role", info.role );
		contactValues.put( "symbol", info.symbol );
		contactValues.put( "mirror", info.mirror );
		contactValues.put( "catName", info.catName );
		contactValues.put( "email", info.email );
		contactValues.put( "emailAddress",
				info.emailAddress );
		contactValues.put( "mobile", info.mobile );
		contactValues.put( "innerId", info.innerId );
		contactValues.put( "fullName", info.fullName );
		contactValues.put( "realName", info.realName );
		contactValues.put( "personMessage",
				info.personMessage );
		contactValues.put( "moreInfo", info.moreInfo );
		contactValues.put( "registerTime",
				info.registerTime );
		contactValues.put( "loginTime", info.loginTime );
		contactValues.put( "displayName", displayName );
		contactValues.put( "bookLabel", index );
		contactValues.put( "sortKey", sortKey );

		return contactValues;
	}
	/**
	 * Brings the contacts rows owned by belong in line with infos. Each local row with a positive
	 * _id found in infos is updated and marked isFriend, each one missing from infos is deleted
	 * together with its chat notes, and the leftover infos are inserted. infos is modified in
	 * place and loses every entry that matched a local row.
	 */
	private static void syncContacts ( Context context, int belong,
			SparseArray<FriendInfo> infos ) {
		// The current rows are read through the ContentResolver before the transaction starts,
		// while all writes go straight to the database from YoushiDbHelper.
		Cursor query =
				context.getContentResolver( ).query(
						ContactTable.contactsUri,
						null,
						"belong=" + belong, null,
						null );
		SQLiteDatabase writableDatabase =
				YoushiDbHelper.getInstance( context ).getWritableDatabase( );
		writableDatabase.beginTransaction( );
		try {
			// 更新已有的好友
			if ( query != null ) {
				while ( query.moveToNext( ) ) {
					int id =
							query.getInt( query
									.getColumnIndex( "_id" ) );
					// Rows with _id 0 or below are neither updated nor deleted.
					if ( id > 0 ) {
						FriendInfo contactInfo = infos.get( id );
						if ( contactInfo != null ) {
							// 更新好友
							ContentValues contactValues =
									contactToValues( contactInfo );
							// Removing the matched entry here keeps it out of the insert loop
							// below.
							infos.remove( id );
							contactValues.put(
									"isFriend", true );
							writableDatabase.update(
									"contacts",
									contactValues,
									"_id=" + id +
											" and belong=" + belong, null );
						}
						else {
							// 删除联系人
							writableDatabase.delete(
									"contacts",
									"_id=" + id +
											" and belong=" + belong, null );
							// Deleting a contact also drops the chat notes whose goalId is that
							// contact under this belong; notes of other message types stay.
							writableDatabase.delete(
									"notes",
									"goalId=" + id +
											" and belong=" + belong
											+ " and messageType=" +
											MessageType.chat.ordinal( ), null );
							context.getContentResolver( ).notifyChange(
									NoteTable.notesUri, null );
						}
					}
				}
				query.close( );
			}
			// 添加新的好友
			for ( int i = 0; i < infos.size( ); i++ ) {
				// 新创建一个联系人
				ContentValues contactValues =
						contactToValues( infos.valueAt( i ) );
				contactValues.put( "belong", belong );
				contactValues.put( "isFriend", true );
				// CONFLICT_IGNORE leaves an existing row with the same key unchanged instead of
				// failing the transaction.
				writableDatabase.insertWithOnConflict( "contacts",
						"_id",
						contactValues,
						SQLiteDatabase.CONFLICT_IGNORE);
			}
			// Any exception before this line rolls back every update, delete and insert. It is
			// printed and rethrown to the caller.
			writableDatabase.setTransactionSuccessful( );
			context.getContentResolver( ).notifyChange( ContactTable.contactsUri, null );
		} catch ( Exception e ) {
			e.printStackTrace( );
			throw new RuntimeException( e );
		} finally {
			writableDatabase.endTransaction( );
		}
	}
	/**
	 * 同步用户基础信息，登陆信息，用户姓名，版本号等等基础信息。
	 * 
	 */
	public static void syncUserProfile ( Context context, Account account )
			throws IOException {
		// USER_ID must hold a decimal integer. A missing or non-numeric value throws
		// NumberFormatException, which onPerformSync catches like any other failure.
		AccountManager accountManager = AccountManager.get( context );
		int userId =
				Integer.parseInt( accountManager.getUserData( account,
						ZenoAccountKey.USER_ID.name( ) ) );
		// The server profile overwrites the cached user data field by field, including USER_ID
		// itself, and non-string values are stored through String.valueOf.
		UserInfo userInfo = RootApi.getUser( userId );
		// 获取用户信息之后，将用户信息转存储到userData属性中
		{
			// 用户id
			accountManager.setUserData( account,
					ZenoAccountKey.USER_ID.name( ),
					String.valueOf( userInfo.userId ) );
			// 邮箱
			accountManager.setUserData( account,
					ZenoAccountKey.EMAIL.name( ), userInfo.email );
			// 邮箱地址
			accountManager.setUserData( account,
					ZenoAccountKey.EMAIL_ADDRESS.name( ),
					userInfo.emailAddress );
			// 手机
			accountManager.setUserData( account,
					ZenoAccountKey.MOBILE.name( ),
					String.valueOf( userInfo.mobile ) );
			// 在线号
			accountManager.setUserData( account,
					ZenoAccountKey.INNER_ID.name( ), userInfo.innerId );
			// 全姓名
			accountManager.setUserData( account,
					ZenoAccountKey.FULL_NAME.name( ), userInfo.fullName );
			// 真实姓名
			accountManager.setUserData( account,
					ZenoAccountKey.REAL_NAME.name( ), userInfo.realName );
			// 个性签名
			accountManager.setUserData( account,
					ZenoAccountKey.PERSON_MESSAGE.name( ),
					userInfo.personMessage );
			// 会议id
			accountManager.setUserData( account,
					ZenoAccountKey.MEET_ID.name( ),
					String.valueOf( userInfo.meetId ) );
			// 更多信息
			accountManager.setUserData( account,
					ZenoAccountKey.MORE_INFO.name( ), userInfo.moreInfo );
			// 角色
			accountManager.setUserData( account, ZenoAccountKey.ROLE.name( ),
					String.valueOf( userInfo.role ) );
			// 标记信息
			accountManager.setUserData( account, ZenoAccountKey.FLAG.name( ),
					String.valueOf( userInfo.flags ) );
			accountManager.setUserData( account,
					ZenoAccountKey.REGISTER_TIME.name( ),
					String.valueOf( userInfo.registerTime ) );
			// 登陆时间
			accountManager.setUserData( account,
					ZenoAccountKey.LOGIN_TIME.name( ),
					String.valueOf( userInfo.loginTime ) );
			// 好友版本
			accountManager.setUserData( account,
					ZenoAccountKey.FRIEND_VERSION.name( ),
					String.valueOf( userInfo.friendVersion ) );
			// 群组版本
			accountManager.setUserData( account,
					ZenoAccountKey.GROUP_VERSION.name( ),
					String.valueOf( userInfo.groupVersion ) );
			// 用户信息更新完毕，发送广播
			context.sendBroadcast( new Intent(
					"ACCOUNT_USER_INFO_SYNC_CARRY_OUT" ) );
		}
		accountManager.getUserData( account,
				ZenoAccountKey.OLD_FRIEND_VERSION.name( ) );
		String oldGroupVersion =
				accountManager.getUserData( account,
						ZenoAccountKey.OLD_GROUP_VERSION.name( ) );
		// Friends are stored under belong equal to the server's userId, which is the value just
		// written back to USER_ID.
		SparseArray<FriendInfo> friendInfo =
				RootApi.getFriends( userInfo.userId );
		// OLD_FRIEND_VERSION is recorded and the friend broadcast is sent only after syncContacts
		// returns. If it throws, both are skipped and the exception reaches onPerformSync.
		syncContacts( context, userInfo.userId, friendInfo );
		// 记录已同步的好友版本
		accountManager.setUserData( account,
				ZenoAccountKey.OLD_FRIEND_VERSION.name( ),
				String.valueOf( userInfo.friendVersion ) );
		// 发送好友更新信息
		context.sendBroadcast( new Intent(
				"ACCOUNT_SYNC_NEW_FRIEND_VERSION" ) );

		if ( !String.valueOf( userInfo.groupVersion ).equals( oldGroupVersion ) ) {
		}
	}
	/**
	 * Updates only this account's contact rows whose _id string is a key of infos. No rows are
	 * inserted or deleted, and map entries with no local row are ignored. An exception skips
	 * setTransactionSuccessful, so the finally block rolls back every update made so far.
	 */
	private static void updateFriendProfiles ( Context context, Account account,
			Map<String, WebFriendInfo> infos ) {
		AccountManager accountManager = AccountManager.get( context );
		String userId =
				accountManager.getUserData( account,
						ZenoAccountKey.USER_ID.name( ) );
		// belong is compared with the USER_ID user-data string, the same id that syncUserProfile
		// used as belong.
		Cursor query =
				context.getContentResolver( ).query(
						ContactTable.contactsUri,
						null,
						"belong=" + userId, null,
						null );
		SQLiteDatabase writableDatabase =
				YoushiDbHelper.getInstance( context ).getWritableDatabase( );
		writableDatabase.beginTransaction( );
		try {
			// 更新已有的好友
			if ( query != null ) {
				while ( query.moveToNext( ) ) {
					String id =
							query.getString( query
									.getColumnIndex( "_id" ) );
					WebFriendInfo friendInfo = infos.get( id );
					if ( friendInfo != null ) {
						// 更新好友
						ContentValues contactValues = friendToValues( friendInfo );
						writableDatabase.update(
								"contacts",
								contactValues,
								"_id=" + id + " and belong=" + userId, null );
					}
				}
				query.close( );
			}

			writableDatabase.setTransactionSuccessful( );
			context.getContentResolver( ).notifyChange( ContactTable.contactsUri, null );
		} finally {
			writableDatabase.endTransaction( );
		}
	}

	/**
	 * Sends the user-info request with the stored coordinates and blocks until it completes. It
	 * then writes each parsed bundle entry to user data and refreshes friend rows from the same
	 * response. An empty response writes nothing and sends no broadcast.
	 */
	public static void syncUserDetails ( Context context, Account account )
			throws InterruptedException, ExecutionException {
		RequestFuture<String> future =
				RequestFuture.newFuture( );

		AccountManager accountManager = AccountManager.get( context );

		String userId =
				accountManager.getUserData( account,
						ZenoAccountKey.USER_ID.name( ) );
		String longitude =
				accountManager.getUserData( account,
						ZenoAccountKey.LONGITUDE.name( ) );
		String latitude =
				accountManager.getUserData( account,
						ZenoAccountKey.LATITUDE.name( ) );

		// Missing coordinates are sent as "0", so a user with no stored location still gets a
		// request.
		if ( TextUtils.isEmpty( longitude ) ) {
			longitude = "0";
		}
		if ( TextUtils.isEmpty( latitude ) ) {
			latitude = "0";
		}
		Request request =
				CommonWebClient.getUserInfo( userId, longitude, latitude,
						future, future );
		RequestManager.getInstance( context ).addToRequestQueue( request );
		// future.get() blocks until Volley delivers a response or an error, and an error surfaces
		// as ExecutionException. Volley delivers on the main thread by default, so this call must
		// stay on a background thread such as the sync thread.
		String webInfo = future.get( );
		if ( !TextUtils.isEmpty( webInfo ) ) {
			MemberInfoHandler userInfoHandler = MemberInfoHandler.create( );
			userInfoHandler.parse( webInfo );
			Bundle bundle = userInfoHandler.getBundle( );

			AccountManager iAccountManager =
					AccountManager.get( context );
			Set<String> keySet = bundle.keySet( );
			// Every bundle key is written as user data, so each key the handler produces
			// overwrites the cached value of the same name, including values set by
			// syncUserProfile.
			for ( String key : keySet ) {
				iAccountManager.setUserData( account, key,
						bundle.getString( key ) );
			}
			context.sendBroadcast( new Intent(
					"ACCOUNT_USER_INFO_SYNC_CARRY_OUT" ) );
			// 更新下数据库
			FriendMapHandler friendMapHandler = new FriendMapHandler( );
			friendMapHandler.parse( webInfo );
			Map<String, WebFriendInfo> friendMap =
					friendMapHandler.getFriendMap( );
			updateFriendProfiles( context, account, friendMap );
		}
	}

	/**
	 * Does nothing when USER_ID is empty. Otherwise it blocks on the points request and stores the
	 * raw response string, unparsed, under XUE_WEN_POINT.
	 */
	public static void syncUserPoints ( Context context, Account account )
			throws InterruptedException, ExecutionException {
		AccountManager accountManager = AccountManager.get( context );
		String userId =
				accountManager.getUserData( account,
						ZenoAccountKey.USER_ID.name( ) );
		if ( !TextUtils.isEmpty( userId ) ) {
			RequestFuture<String> future =
					RequestFuture.newFuture( );
			Request createPointRequest =
					XueWenBarRequests.createPointRequest( userId, future, future );
			RequestManager.getInstance( context ).addToRequestQueue(
					createPointRequest );

			String scoreJson = future.get( );

			// An empty response keeps the previously stored points and sends no broadcast.
			if ( !TextUtils.isEmpty( scoreJson ) ) {
				Log.e( "sync_dev",
						"syncUserPoint future.get()---->" + scoreJson );
				AccountManager iAaccountManager =
						AccountManager.get( context );
				iAaccountManager.setUserData( account,
						ZenoAccountKey.XUE_WEN_POINT.name( ), scoreJson );
				context.sendBroadcast( new Intent(
						"ACCOUNT_USER_INFO_SYNC_CARRY_OUT" ) );
			}
		}
	}
	/**
	 * Both the contact extra and the default path run the same three steps in the same order.
	 * Group sync requests do nothing here. Any exception skips the remaining steps, is printed,
	 * and is counted in syncResult as an I/O error.
	 */
	@Override
	public void onPerformSync ( Account account, Bundle extras,
			String authority, ContentProviderClient provider,
			SyncResult syncResult ) {
		AccountManager iAccountManager = AccountManager.get( getContext( ) );
		String userId =
				iAccountManager.getUserData( account,
						ZenoAccountKey.USER_ID.name( ) );
		// An account without USER_ID returns before any step and leaves syncResult untouched, so
		// the sync ends with no error recorded.
		if ( TextUtils.isEmpty( userId ) ) {
			// userid为空的情况下直接返回
			return;
		}
		try {
			// syncUserProfile runs first; it rewrites USER_ID, which the next two steps read back
			// from user data.
			if ( extras.containsKey( "EXTRA_CONTACT_SYNC" ) ) {
				syncUserProfile( getContext( ), account );
				syncUserDetails( getContext( ), account );
				syncUserPoints( getContext( ), account );
			}
			else if ( extras.containsKey( "EXTRA_GROUP_SYNC" ) ) {
				// 群组同步请求在这里不做处理
			}
			else {
				syncUserProfile( getContext( ), account );
				syncUserDetails( getContext( ), account );
				syncUserPoints( getContext( ), account );
			}
		} catch ( Exception e ) {
			e.printStackTrace( );
			syncResult.stats.numIoExceptions++;
		}
	}

}

/*
 * Stores and switches the app's accounts in the Android AccountManager under one account type. The
 * current account is the one whose defaultAccount user-data entry holds "1", and a demoted account
 * holds "0". saveAccount either refreshes the account with a matching name or adds a new one, and
 * it demotes whichever other account was default, deactivates it and stops the message and group
 * services. logout demotes the default without choosing another. getDefaultAccountInfo builds a
 * ZenoAccount from the default account's name, its password and one entry per ZenoAccountKey.
 */
package com.velbetor.youshi.lib.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velbetor.youshi.lib.service.GroupService;
import com.velbetor.youshi.lib.service.MessageService;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.velbetor.youshi.lib.util.ZenoAccountKey;
import com.google.common.base.Objects;

import java.util.Set;

public class AccountStoreImpl implements AccountStore {

	private final AccountManager accountManager;
	private Context context;
	public AccountStoreImpl ( Context context ) {
		// The application context is kept instead of the caller's, so this store never holds an
		// Activity, and the later stopService and broadcast calls go through a long-lived context.
		this.context = context.getApplicationContext( );
		accountManager = AccountManager.get( this.context );
		// AndroidAccountUtil and AccountDeactivator work on an Account alone and use this context.
		AndroidAccountUtil.appContext = this.context;
	}

	/**
	 * Builds a Bundle with one string entry per ZenoAccountKey name; keys the account has no data
	 * for are stored as null values rather than left out.
	 */
	private Bundle readUserData ( Account account ) {
		Bundle bundle = new Bundle( );
		ZenoAccountKey[] values = ZenoAccountKey.values( );
		for ( ZenoAccountKey key : values ) {
			String value = accountManager.getUserData( account, key.name( ) );
			bundle.putString( key.name( ), value );
		}
		return bundle;
	}
	public static AccountStoreImpl newInstance ( Context context ) {
		return new AccountStoreImpl( context );
	}
	/**
	 * 如果没有设置默认的账号，返回null
	 */
	public ZenoAccount getDefaultAccountInfo ( ) {
		ZenoAccount accountInfo = null;
		Account account = getDefaultAccount( );
		if ( account != null ) {
			String password = accountManager.getPassword( account );
			accountInfo = new ZenoAccount( account.name, password,
					readUserData( account ) );
		}
		return accountInfo;
	}

	@Override
	public boolean saveAccount ( ZenoAccount accountInfo ) {
		boolean ret = true;
		Account[] accounts = getAccounts( );
		boolean createNewAccount = true;
		// After this loop no other account holds "1". A name match is marked default. Any other
		// account holding "1" is reset to "0", passed to AccountDeactivator.deactivate, and has
		// its message and group services stopped.
		for ( int i = 0; i < accounts.length; i++ ) {
			Account account = accounts[i];
			if ( Objects.equal( account.name, accountInfo.getAccountName( ) ) ) {
				// 如果登录此时的账户和保存的一直，这更新新的消息
				updateAccountInfo( accountInfo );
				accountManager.setUserData( account, "defaultAccount", "1" );
				createNewAccount = false;
			}
			else {
				String defaultAccount =
						accountManager.getUserData( account, "defaultAccount" );
				if ( "1".equals( defaultAccount ) ) {
					// 如果当前选中的账户不是我们要保存的账户，那么将它设置为非默认
					accountManager.setUserData( account, "defaultAccount", "0" );
					// 同时将已有账号下线
					AccountDeactivator.deactivate( account );
					context.stopService( new Intent( context,
							MessageService.class ) );
					context.stopService( new Intent( context,
							GroupService.class ) );
				}
			}
		}

		// Reached only when no stored account has the same name. The defaultAccount marker is
		// added to the data bundle so the new account is created already default. The return value
		// is addAccountExplicitly's result, while updating an existing account always returns
		// true.
		if ( createNewAccount ) {
			// 重新创建一个账号
			Account newAccount = new Account ( accountInfo.getAccountName( ),
					"com.quanelia.zenolib.account" );
			Bundle bundle = accountInfo.getData( );
			bundle.putString( "defaultAccount", "1" );
			ret = accountManager.addAccountExplicitly( newAccount,
					accountInfo.getPassword( ), bundle );
		}
		return ret;
	}

	/**
	 * 有士范中目前默认帐号中可能有不止一个帐号，区分默认的条件就是默认帐号中的
	 * userdata中的一个条目。
	 */
	public Account getDefaultAccount ( ) {
		Account defaultAcc = null;
		Account[] accounts = getAccounts( );
		for ( int i = 0; i < accounts.length; i++ ) {
			Account account = accounts[i];
			String defaultAccount =
					accountManager.getUserData( account, "defaultAccount" );
			// Returns the first match in AccountManager order; when no account holds "1", the loop
			// ends and null is returned.
			if ( "1".equals( defaultAccount ) ) {
				return account;
			}
		}
		return defaultAcc;
	}

	/**
	 * 只更新账户的密码
	 */
	public void updatePassword ( ZenoAccount accountInfo ) {
		accountManager.setPassword( new Account ( accountInfo.getAccountName( ),
				"com.quanelia.zenolib.account" ), accountInfo.getPassword( ) );
	}

	/**
	 * 更新密码，并把数据中的每个条目写入对应的userdata。
	 */
	public void updateAccountInfo ( ZenoAccount accountInfo ) {
		// The Account is rebuilt from name and type rather than looked up, which addresses the
		// stored account with that name; the broadcast is sent only when there is a data bundle to
		// write.
		Account account = new Account ( accountInfo.getAccountName( ),
				"com.quanelia.zenolib.account" );
		accountManager.setPassword( account, accountInfo.getPassword( ) );
		if ( accountInfo.getData( ) != null ) {
			Set<String> keySet = accountInfo.getData( ).keySet( );
			for ( String key : keySet ) {
				accountManager.setUserData( account, key, accountInfo.getData( )
						.getString( key ) );
			}
			context.sendBroadcast( new Intent(
					"ACCOUNT_USER_INFO_SYNC_CARRY_OUT" ) );
		}
	}

	public Account[] getAccounts ( ) {
		return accountManager.getAccountsByType( "com.quanelia.zenolib.account" );
	}

	public boolean logout ( ) {
		boolean ret = false;
		Account defaultAccount = getDefaultAccount( );
		if ( defaultAccount != null ) {
			AccountDeactivator.deactivate( defaultAccount );
			accountManager.setUserData( defaultAccount, "defaultAccount", "0" );
			context.sendBroadcast( new Intent(
					"ACCOUNT_USER_INFO_SYNC_CARRY_OUT" ) );

			context.stopService( new Intent( context, MessageService.class ) );
			context.stopService( new Intent( context, GroupService.class ) );
			ret = true;
		}
		return ret;
	}

}

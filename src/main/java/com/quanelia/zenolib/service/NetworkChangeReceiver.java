/*
 * On every connectivity broadcast it reads the network status. For mobile or Wi-Fi it broadcasts
 * the change-network action with status true and calls YoushiMsgService.startChangeNetwork with
 * true. When not connected it does both with false.
 */
package com.quanelia.zenolib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quanelia.zenolib.util.NetworkUtil;
import com.quanelia.zenolib.util.NetworkUtil.NetworkStatus;

public class NetworkChangeReceiver extends BroadcastReceiver
{
	public void onReceive( Context context, Intent intent )
	{
		NetworkStatus status = NetworkUtil.getNetworkStatus( context );
		// Any other status falls through the switch, and nothing is sent.
		switch ( status )
		{
			case TYPE_MOBILE:
			case TYPE_WIFI:
				context.sendBroadcast( new Intent(
						"com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_CHANGENETWORK" ).putExtra(
						"status", true ) );
				YoushiMsgService.startChangeNetwork( context, true );
				break;
			case TYPE_NOT_CONNECTED:
				context.sendBroadcast( new Intent(
						"com.quanelia.zenolib.service.YoushiMsgService.INTENTACTION_CHANGENETWORK" ).putExtra(
						"status", false ) );
				YoushiMsgService.startChangeNetwork( context, false );
				break;
		}
	}
}

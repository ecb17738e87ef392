package com.velbetor.youshi.lib.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.velbetor.youshi.lib.StringIds;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.provider.table.MessageTable.Status;

/**
 * this class used to help to show the notification
 */
public class NotificationHelper {

	/**
	 * the tag of the message
	 */
	private static final String TAG_NEW_MESSAGE = "NewMessage";

	/**
	 * cancel the new message notification
	 *
	 * @param context
	 *            the context used to get the notification manager
	 */
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	public static void cancelNewMessageNotification(Context context) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR) {
			manager.cancel(TAG_NEW_MESSAGE, 0);
		} else {
			manager.cancel(TAG_NEW_MESSAGE.hashCode());
		}
	}

	/**
	 * show the unread number notification
	 * 
	 * @param context
	 *            the context
	 * @param account
	 *            the account whose unread messages are counted
	 * @param iconResId
	 *            the icon of the notification
	 *            标题前面的通知图标
	 */
	public static void showUnreadNotification(Context context,
			Account account, int iconResId) {
		AccountManager am = AccountManager.get(context);
		String uid = am.getUserData(account, ZenoAccountKey.USER_ID.name());
		Cursor cursor = context.getContentResolver().query(
				MessageTable.messagesUri,
				null,
				"messageStatus="
						+ Status.unRead.ordinal() + " and belong=" + uid,
				null, null);
		if (cursor != null) {
			int tabCount = cursor.getCount();
			cursor.close();
			if (tabCount > 0) {
				String tickerText = context.getString(
						StringIds.unread_message_fomat, tabCount);
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClassName("com.velbetor.youshi",
						"com.quanelia.youshi.MainActivity");
				Notification notification = new NotificationCompat.Builder(
						context)
						.setDefaults(Notification.DEFAULT_ALL)
						.setSmallIcon(iconResId)
						.setContentTitle("有师")
						.setContentText(tickerText)
						.setSound(null)
						.setPriority(Notification.PRIORITY_DEFAULT)
						.setLargeIcon(
								BitmapFactory.decodeResource(
										context.getResources(), iconResId))
						.setContentIntent(
								PendingIntent.getActivity(context, 0, intent,
										PendingIntent.FLAG_UPDATE_CURRENT))
						.setAutoCancel(true).build();
				notify(context, notification);
			}
		}
	}

	/**
	 * notification the new message
	 *
	 * @param context
	 *            the context
	 * @param notification
	 *            the notification to show
	 */
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	private static void notify(Context context, Notification notification) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ECLAIR) {
			manager.notify(TAG_NEW_MESSAGE, 0, notification);
		} else {
			manager.notify(0, notification);
		}
	}
}

/*
 * Alerts the user to a new message depending on where the app's main process stands: in the
 * foreground it may play the default notification sound, otherwise it shows an unread notification
 * for the default account. If the process list is null or has no entry named after the package,
 * nothing happens.
 */
package com.quanelia.youshi.receivers;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.util.NotificationHelper;

import java.util.List;

public class NewMessageReceiver extends BroadcastReceiver {
    /**
     * Shared across broadcasts and created lazily on first use, so a sound still playing from an
     * earlier message suppresses a new one.
     */
    public static Ringtone ringtone;
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean msgNotNotify = ringtone!=null && ringtone.isPlaying();

        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        if(procInfos!=null){
            String pkgName = context.getPackageName();
            for(ActivityManager.RunningAppProcessInfo procInfo:procInfos){
                if(procInfo.processName.equals(pkgName)){
                    if(procInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                        //app在前台时,按设置播放提示音
                        try {
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                            String preference_sound = context.getString(R.string.preference_newmsg_notify);
                            // The key must exist and be true: an unset key plays nothing even
                            // though getBoolean defaults to true.
                            if(prefs.contains(preference_sound) && prefs.getBoolean(preference_sound,true) && !msgNotNotify){
                                try {
                                    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                    if(ringtone==null) ringtone = RingtoneManager.getRingtone(context,notification);
                                    ringtone.play();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // A foreground app gets at most the sound, never the notification.
                        return;
                    }
                    // Reached for any importance other than foreground, such as visible or
                    // background.
                    NotificationHelper.showUnreadNotification(context, AccountStoreImpl.newInstance(context).getDefaultAccount(), R.drawable.ic_launcher);
                    return;
                }
            }
        }
    }



}

/*
 * Looks up a user by email on a background thread and, if one is found, creates a private meeting
 * on the server. Back on the UI thread it saves a whiteboard invite addressed to that user and
 * sends it as an ordered broadcast, then closes the activity. onPreExecute shows a progress
 * dialog, doInBackground delegates to createMeeting and onPostExecute to handleMeeting. The field
 * target is written in the background and read afterwards, so handleMeeting depends on
 * createMeeting having run first.
 */
package com.quanelia.youshi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageInvite;
import com.velbetor.youshi.lib.message.struct_v3.InviteMessage;
import com.velbetor.youshi.lib.root.RootApi;
import com.velbetor.youshi.lib.root.struct_v3.NewMeeting;
import com.velbetor.youshi.lib.root.struct_v3.UserInfo;
import com.velbetor.youshi.lib.service.messaging.MessageCleanup;
import com.velbetor.youshi.lib.util.ZenoAccount;

import java.io.IOException;

class CreateMeetingTask extends AsyncTask<String, Void, NewMeeting> {

  final CreateInviteActivity activity;
  final ZenoAccount account;
  UserInfo target;
  ProgressDialog progressDialog;

  CreateMeetingTask(CreateInviteActivity a, ZenoAccount account) {
    this.activity = a;
    this.account = account;
  }

  protected NewMeeting createMeeting(String... email) {
    try {

      // Only the first address is used; further parameters are ignored.
      target = RootApi.findUser(email[0]);
      // A non-positive id counts as "no such user", and no meeting is created.
      if (target.userId > 0) {
        NewMeeting meet = RootApi.newMeeting("", "", NewMeeting.MeetType.PRIVATE, account
            .getEmail(), "", "", 2, 2);
        return meet;
      }

    } catch (IOException e) {
      e.printStackTrace();
    }
    // Null means the lookup failed or found no user; handleMeeting then only dismisses the dialog
    // and finishes.
    return null;
  }

  protected void handleMeeting(NewMeeting result) {
    super.onPostExecute(result);
    
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }

    if (result != null && !activity.isFinishing()) {

      // If the found user is the signed-in account, no invite is saved and a toast is shown
      // instead.
      if (target.userId != Integer.parseInt(account.getUserId())) {

        InviteMessage im = new InviteMessage();
        im.type = FormatMessageInvite.InviteMessageEntryType.request;
        im.from = account.getFullName();
        im.email = account.getEmail();
        im.serverId = 0;
        im.inviteType = FormatMessageInvite.InviteType.whiteBoard;
        // The invite carries the new meeting's flags value as its invite id.
        im.inviteId = result.flags;

        String guid = MessageCleanup.saveInviteMessage(activity, Integer.parseInt(account
            .getUserId()), target.userId, im);

        // The broadcast is sent only when saving returned a guid; InviteBroadcastReceiver2 handles
        // this action and aborts it.
        if (!TextUtils.isEmpty(guid)) {
          activity.sendOrderedBroadcast(new Intent(
              "com.quanelia.youshi.InviteRequestAction").putExtra("guid", guid).putExtra(
              "EXTRA_NEED_SEND", true), null);
        }
      } else {
        Toast.makeText(activity, "不能邀请自己进入互动课堂～", Toast.LENGTH_SHORT).show();
      }
    }
    // The activity finishes in every case, including failure and self-invites.
    activity.finish();
  }

  @Override
  protected NewMeeting doInBackground(String... params) {
    return createMeeting(params);
  }

  @Override
  protected void onPostExecute(NewMeeting result) {
    handleMeeting(result);
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    progressDialog = new ProgressDialog(activity);
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.setCancelable(true);
    progressDialog.setMessage(activity.getString(R.string.create_interactive_class));
    progressDialog.show();
  }
}

package com.quanelia.youshi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MeetCreatedReceiver extends BroadcastReceiver {

  final CreateInviteActivity activity;

  MeetCreatedReceiver(CreateInviteActivity a){
    this.activity = a;
  }
  @Override
  public void onReceive(Context context, Intent intent) {
    // Ignores broadcasts without a meeting id, so the -1 default is never passed on. An open class
    // or invite screen has answered RESULT_CANCELED: it said that a class is open, none starts.
    if (intent.hasExtra("EXTRA_MEET_ID")) {
      if (getResultCode() == Activity.RESULT_OK)
        activity.startActivity(InteractiveClassActivity.createIntent(activity, intent.getIntExtra(
            "EXTRA_MEET_ID", -1)));
      activity.finish();
    }
  }
}

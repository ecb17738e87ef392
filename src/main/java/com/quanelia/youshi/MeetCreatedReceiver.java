package com.quanelia.youshi;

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
    // Ignores broadcasts without a meeting id, so the -1 default is never passed on.
    if (intent.hasExtra("EXTRA_MEET_ID")) {
      activity.startActivity(InteractiveClassActivity.createIntent(activity, intent.getIntExtra(
          "EXTRA_MEET_ID", -1)));
      activity.finish();
    }
  }
}

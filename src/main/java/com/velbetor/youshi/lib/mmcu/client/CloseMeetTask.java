package com.velbetor.youshi.lib.mmcu.client;

import com.velbetor.youshi.lib.mmcu.struct.MeetChanged;
import com.velbetor.youshi.lib.root.struct_v3.NewMeeting;

/**
 * Worker-thread step of leaving a meeting, posted by MmcuClient.stopInteractive. A private meeting
 * that is not yet closed is marked CLOSE both locally and through the service, and unbinding is
 * then handed to the main thread.
 */
class CloseMeetTask implements Runnable {

    final MmcuClient client;

    CloseMeetTask(MmcuClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        try {
            //退出会议时，如果是私有会议，并且不是已关闭，那么设置会议状态为已关闭
            if (client.meetInfo != null && client.meetInfo.meetType == NewMeeting.MeetType.PRIVATE && client.meetState.meetMode != MeetChanged.MeetMode.CLOSE) {
                client.meetState.meetMode = MeetChanged.MeetMode.CLOSE;
                client.mmcuService.setMeetMode(MeetChanged.MeetMode.CLOSE);
            }
        } catch (Exception e) {
        }

        // Reached even when the close step threw, because exceptions above are swallowed.
        client.mainHandler.post(new UnbindServicesTask(this));
    }
}

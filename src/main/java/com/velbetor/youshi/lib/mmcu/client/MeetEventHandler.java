/*
 * Turns callbacks from the meeting service into changes on the shared client state: members,
 * meeting info and mode, mic flag, clock offset and page content. Listener notices are posted to
 * the client's main handler as small runnables, while the key-frame send for a newcomer goes to
 * the work handler. Several callbacks expect onMeetInfo to have set meetInfo first, since they
 * read its meetType or masters directly.
 */
package com.velbetor.youshi.lib.mmcu.client;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.velbetor.youshi.lib.mmcu.struct.BinaryData;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData.BinaryType;
import com.velbetor.youshi.lib.mmcu.struct.MeetChanged;
import com.velbetor.youshi.lib.mmcu.struct.MeetChanged.MeetMode;
import com.velbetor.youshi.lib.mmcu.struct.MeetContent;
import com.velbetor.youshi.lib.mmcu.struct.MeetMember;
import com.velbetor.youshi.lib.mmcu.struct.MeetMember.UserType;
import com.velbetor.youshi.lib.mmcu.struct.MeetMemberJoinAck;
import com.velbetor.youshi.lib.mmcu.struct.MeetMessage;
import com.velbetor.youshi.lib.root.struct_v3.GetMeeting;
import com.velbetor.youshi.lib.root.struct_v3.NewMeeting.MeetType;
import com.velbetor.youshi.lib.service.AudioService;
import com.velbetor.youshi.lib.service.MmcuCallback;

import java.io.IOException;
import java.util.ArrayList;

class MeetEventHandler implements MmcuCallback{

	final MmcuConnection outer;

	MeetEventHandler(MmcuConnection outer) {
		this.outer = outer;
	}


	@Override
	public void onMeetReset() {
		outer.client.reset();
		outer.client.mainHandler.post(new ResetMeetRunnable(this));
	}

	@Override
	public void onMemberLeft(int userId) {
		// The member is fetched before removal so the listener still receives it; it is null if
		// the id was never in the map.
		MeetMember member = outer.client.memberMap.get(userId);
		// In a private meeting a departure closes the meeting: mode is set to CLOSE before
		// onMeetCleared, so further departures skip this while the state stays CLOSE.
		if (outer.client.meetInfo.meetType == MeetType.PRIVATE && outer.client.meetState.meetMode != MeetMode.CLOSE){
			outer.client.meetState.meetMode = MeetMode.CLOSE;
			onMeetCleared();
		}

		outer.client.memberMap.remove(userId);
		outer.client.mainHandler.post(new MemberLeftRunnable(this, member));
	}

	@Override
	public void onTimeSync(long timestamp) {
		// baseTime holds adjustTime(0) minus the server timestamp, e.g. 10,000 and 9,400 give 600.
		// Page and shape ids are later stamped with adjustTime(baseTime).
		outer.client.baseTime = outer.client.adjustTime(0) - timestamp;
	}

	@Override
	public void onBinaryData(BinaryData data) {
		outer.client.applyContent(data.binaryType, data.content);
	}

	@Override
	public void onMeetChanged(MeetChanged meetChanged) {
		Log.e(MmcuClient.TAG, meetChanged.toString());
		MeetChanged oldState = outer.client.meetState;
		outer.client.meetState = meetChanged;
		// The mic is on when this user is in the mic list or is named as the meeting's master; the
		// previous flag plays no part.
		outer.client.micOn = meetChanged.micList.contains(outer.client.userId) || TextUtils.equals(outer.client.meetInfo.masters, outer.client.account.getName());
		if (outer.client.audioService != null){
			outer.client.audioService.setRunning(outer.client.micOn);
		}
		
		// onMeetCleared fires only on a change into CLOSE; the first state received, or a repeated
		// CLOSE, triggers nothing.
		if (oldState != null && oldState.meetMode != meetChanged.meetMode && meetChanged.meetMode == MeetMode.CLOSE) {
			onMeetCleared();
		}
	}

	@Override
	public void onMemberJoined(MeetMember member) {
		outer.client.memberMap.put(member.userId, member);
		//私有会议中有成员进入时，发送关键帧数据给对方
		if (outer.client.meetInfo.meetType == MeetType.PRIVATE) {
			outer.client.workHandler.post(new SendKeyFrameRunnable(this));
		}
		outer.client.mainHandler.post(new MemberJoinedRunnable(this, member));
	}

	@Override
	public void onMeetContent(MeetContent content) {
		outer.client.applyContent(BinaryType.DOC_SHARE, content.doc);
		outer.client.applyContent(BinaryType.WHITE_BOARD, content.whiteBoard);
	}

	@Override
	public void onMemberJoinAck(MeetMemberJoinAck ack) {
		outer.client.mainHandler.post(new RefreshPagesRunnable(this));
		for (int i = 0; i < ack.memberMap.size(); i++) {
			MeetMember member = ack.memberMap.valueAt(i);
			outer.client.memberMap.put(member.userId, member);
			// Only this user's own entry drives meeting control. In a private meeting a master
			// starts the meeting and switches to DRAW if needed, and any other role stops it.
			if (member.userId == outer.client.userId) {
				if (member.userType == UserType.MASTER) {
					if (outer.client.meetInfo != null && outer.client.meetInfo.meetType == MeetType.PRIVATE) {
						try {
							outer.client.mmcuService.startMeet();
							if (ack.meetMode != MeetMode.DRAW) {
								outer.client.mmcuService.setMeetMode(MeetMode.DRAW);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else {
					//自己不是主讲人且为私有会议时，停止会议
					if (outer.client.meetInfo.meetType == MeetType.PRIVATE) {
						try {
							outer.client.mmcuService.stopMeet();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// The audio service is bound after each join ack, whatever this user's role.
		outer.client.context.bindService(new Intent(outer.client.context, AudioService.class), outer.client.audioConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onMeetMessage(MeetMessage event) {
		// Messages from senders not in the member map are dropped.
		if (outer.client.memberMap.get(event.fromId) != null) {
			outer.client.mainHandler.post(new MemberStateRunnable(this, event));
		}
	}

	@Override
	public void onMeetInfo(GetMeeting meetInfo) {
		outer.client.meetInfo = meetInfo;
		if (TextUtils.equals(outer.client.meetInfo.masters, outer.client.account.getName())) {//如果自己是开秀人，默认打开麦
			outer.client.micOn = true;
		}
	}

	@Override
	public void onMediaList(ArrayList mediaList) {
		outer.client.mediaList = mediaList;
	}

	@Override
	public void onRoomReset() {
		outer.client.reset();
		outer.client.mainHandler.post(new ResetMeetRoomRunnable(this));
	}

	@Override
	public void onMeetCleared() {
		outer.client.stopInteractive();
		outer.client.mainHandler.post(new NotifyMeetClearedRunnable(this));
	}

}

package com.velbetor.youshi.lib.mmcu.client;

class ResetMeetRoomRunnable implements Runnable {


	final MeetEventHandler outer;

	ResetMeetRoomRunnable(MeetEventHandler outer) {
		this.outer = outer;
	}


	/**
	 * Same teardown as a meeting reset. It ends with onMeetStatusChanged, which carries the meetInfo
	 * current at run time.
	 */
	public void run() {
		if (outer.outer.client.mmcuBound) {
			outer.outer.client.mmcuBound = false;
			outer.outer.client.context.unbindService(outer.outer.client.mmcuConnection);
		}
		if (outer.outer.client.audioBound){
			outer.outer.client.audioBound = false;
			outer.outer.client.context.unbindService(outer.outer.client.audioConnection);
		}
		outer.outer.client.memberMap.clear();
		outer.outer.client.pageSets.clear();//清理上次会议的资料
		outer.outer.client.listener.onPagesLoaded(outer.outer.client.memberMap);
		outer.outer.client.listener.onMeetStatusChanged(outer.outer.client.meetInfo);
	}
}

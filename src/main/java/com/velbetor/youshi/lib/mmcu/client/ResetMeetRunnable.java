package com.velbetor.youshi.lib.mmcu.client;

class ResetMeetRunnable implements Runnable {

	final MeetEventHandler outer;

	ResetMeetRunnable(MeetEventHandler outer) {
		this.outer = outer;
	}

	/**
	 * Each bound flag is cleared before unbinding, so a second reset does not unbind the same
	 * connection again. The listener gets the emptied map, then onInteractiveStop.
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
		outer.outer.client.listener.onInteractiveStop();
	}
}

/*
 * Runs on the main thread after a meeting is cleared and calls the listener's onInteractiveStart,
 * if any.
 */
package com.velbetor.youshi.lib.mmcu.client;

class NotifyMeetClearedRunnable implements Runnable {


	final MeetEventHandler outer;

	NotifyMeetClearedRunnable(MeetEventHandler outer) {
		this.outer = outer;
	}


	public void run() {
		if (outer.outer.client.listener != null){
			outer.outer.client.listener.onInteractiveStart();
		}
	}
}

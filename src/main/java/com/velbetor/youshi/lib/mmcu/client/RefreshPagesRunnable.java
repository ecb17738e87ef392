/*
 * After a join ack, gives the listener the current meeting info and then the member map, both read
 * at run time.
 */
package com.velbetor.youshi.lib.mmcu.client;

class RefreshPagesRunnable implements Runnable{


	final MeetEventHandler outer;

	RefreshPagesRunnable(MeetEventHandler outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		if (outer.outer.client.listener != null){
			outer.outer.client.listener.onMeetChanged(outer.outer.client.meetInfo);
			outer.outer.client.listener.onPagesLoaded(outer.outer.client.memberMap);
		}
	}
}

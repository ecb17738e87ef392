/*
 * Passes a meeting message to the listener with its sender, looked up at run time; the sender is
 * null if it left meanwhile.
 */
package com.velbetor.youshi.lib.mmcu.client;

import com.velbetor.youshi.lib.mmcu.struct.MeetMessage;

class MemberStateRunnable implements Runnable {

	final MeetEventHandler outer;
	final MeetMessage event;


	MemberStateRunnable(MeetEventHandler outer, MeetMessage event) {
		this.outer = outer;
		this.event = event;
	}


	public void run() {
		if (outer.outer.client.listener != null) {
			outer.outer.client.listener.onMemberUpdated(outer.outer.client.memberMap.get(event.fromId), event);
		}
	}
}

/*
 * On the main thread, reports the new member to the listener and then hands over the whole member
 * map; nothing happens without a listener.
 */
package com.velbetor.youshi.lib.mmcu.client;

import com.velbetor.youshi.lib.mmcu.struct.MeetMember;

class MemberJoinedRunnable implements Runnable{

	final MeetEventHandler outer;
	final MeetMember member;

	MemberJoinedRunnable(MeetEventHandler outer, MeetMember member) {
		this.outer = outer;
		this.member = member;
	}


	@Override
	public void run() {
		if (outer.outer.client.listener != null){
			outer.outer.client.listener.onMemberJoined(member);
			outer.outer.client.listener.onPagesLoaded(outer.outer.client.memberMap);
		}
	}
}

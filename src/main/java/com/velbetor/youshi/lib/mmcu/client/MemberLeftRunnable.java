/*
 * Reports the departed member, which may be null if it was never known, then passes the
 * already-updated member map to the listener.
 */
package com.velbetor.youshi.lib.mmcu.client;

import com.velbetor.youshi.lib.mmcu.struct.MeetMember;

class MemberLeftRunnable implements Runnable{
	
	final MeetMember member;
	final MeetEventHandler outer;


	MemberLeftRunnable(MeetEventHandler outer, MeetMember member) {
		this.outer = outer;
		this.member = member;
	}


	@Override
	public void run() {
		if (outer.outer.client.listener != null){
			outer.outer.client.listener.onMemberLeft(member);
			outer.outer.client.listener.onPagesLoaded(outer.outer.client.memberMap);
		}
	}
}

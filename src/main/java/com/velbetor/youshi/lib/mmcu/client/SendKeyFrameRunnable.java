/*
 * When a member joins a private meeting, marks the document-share page set, each of its pages and
 * each page's layers as key frames, then forwards the whole set so the newcomer receives full
 * content. Only DOC_SHARE is sent here; whiteboard pages are not.
 */
package com.velbetor.youshi.lib.mmcu.client;

import android.util.Log;

import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.Pages;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData.BinaryType;

class SendKeyFrameRunnable implements Runnable {


	final MeetEventHandler outer;

	SendKeyFrameRunnable(MeetEventHandler outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		Pages pages = outer.outer.client.pageSets.get(BinaryType.DOC_SHARE.value);
		if (pages != null) {
			pages.key = true;
			for (int i = 0; i < pages.pages.size(); i++) {
				Page thePage = pages.pages.valueAt(i);
				thePage.isKeyFrame = true;
				//将层纪录全部变为关键正
				for (int u = 0; u < thePage.subPages.size(); u++) {
					thePage.subPages.valueAt(u).key = true;
				}
			}
			try {
				Log.i(MmcuClient.TAG, "有成员进来，发送关键帧：" + pages.toXmlString());
				outer.outer.client.forwardContent(BinaryType.DOC_SHARE, pages.toXmlString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

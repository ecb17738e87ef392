/*
 * Flags a page as deleted (status -1) and forwards the whole page set carrying that flag. Only
 * after that does it remove the page locally and tell the UI.
 */
package com.velbetor.youshi.lib.mmcu.client;

import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.Pages;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData.BinaryType;

class DeletePageRunnable implements Runnable{

	final MmcuClient outer;
	final BinaryType type;
	final long pageId;

	DeletePageRunnable(MmcuClient outer, BinaryType type, long pageId) {
		this.outer = outer;
		this.type = type;
		this.pageId = pageId;
	}

	@Override
	public void run() {
		Pages pages = outer.pageSets.get(type.value);
		if (pages != null) {
			Page thePage = pages.pages.get(pageId);
			pages.key = false;
			pages.currentPage = pageId;
			thePage.setKeyFrame(true);
			//将待删除的图纸页的标志位设置为删除
			thePage.setStatus(-1);
			// If forwarding throws, the page stays in the local map with status -1 and no removal
			// is posted.
			try {
				//发送删除数据
				outer.forwardContent(type, pages.toXmlString());
				//删除本地数据
				pages.pages.remove(thePage.id);
				//界面操作
				outer.postRemovePage(thePage.id);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

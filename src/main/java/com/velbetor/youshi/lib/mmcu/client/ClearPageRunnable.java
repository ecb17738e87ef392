/*
 * Empties one layer of a page in the page set picked by the binary type and marks the page and
 * that layer as key frames. It then forwards the whole set as XML and asks for a redraw.
 */
package com.velbetor.youshi.lib.mmcu.client;

import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.Pages;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData.BinaryType;

class ClearPageRunnable implements Runnable {


	final MmcuClient outer;
	final BinaryType type;
	final long pageId;
	final long layerId;

	ClearPageRunnable(MmcuClient outer, BinaryType type, long pageId, long layerId) {
		this.outer = outer;
		this.type = type;
		this.pageId = pageId;
		this.layerId = layerId;
	}

	@Override
	public void run() {
		// Nothing happens when no page set exists yet for this type.
		Pages pages = outer.pageSets.get(type.value);
		if (pages != null) {
			Page thePage = pages.pages.get(pageId);
			pages.key = false;
			pages.currentPage = pageId;
			thePage.setKeyFrame(true);
			//清除指定层
			if (thePage.subPages.get(layerId) != null) {
				thePage.subPages.get(layerId).lines.clear();
				//设置关键帧
				thePage.subPages.get(layerId).key = true;
			}
			try {
				//发送清除数据
				outer.forwardContent(type, pages.toXmlString());
				//界面操作
				outer.postRedrawPage(thePage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

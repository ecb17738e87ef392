/*
 * Puts a caller-supplied page into the set under its id, replacing any page with that id, makes it
 * current and a key frame, and forwards the set. Only the current layer is flagged key, an absent
 * layer is skipped, and a missing set drops the update.
 */
package com.velbetor.youshi.lib.mmcu.client;

import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.Pages;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData.BinaryType;

class UpdatePageRunnable implements Runnable{

	final MmcuClient outer;
	final BinaryType type;
	final Page page;

	UpdatePageRunnable(MmcuClient outer, BinaryType type, Page page) {
		this.outer = outer;
		this.type = type;
		this.page = page;
	}

	@Override
	public void run() {
		Pages pages = outer.pageSets.get(type.value);
		if (pages != null) {
			pages.pages.put(page.id, page);
			pages.key = false;
			pages.currentPage = page.id;
			page.setKeyFrame(true);
			if (page.subPages.get(page.getContent().currentLayerId) != null)
				page.subPages.get(page.getContent().currentLayerId).key = true;
			try {
				outer.forwardContent(type, pages.toXmlString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

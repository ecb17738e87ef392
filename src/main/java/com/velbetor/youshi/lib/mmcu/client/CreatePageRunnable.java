/*
 * Adds a new page to the page set for a binary type, creating the set on first use, and makes that
 * page current. The id and map key come from the client's adjusted clock. A non-empty picture path
 * gives a picture page whose content url is that path; otherwise the page is a whiteboard.
 */
package com.velbetor.youshi.lib.mmcu.client;

import android.text.TextUtils;

import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.Pages;
import com.velbetor.youshi.lib.microclass.SubPage;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData.BinaryType;

class CreatePageRunnable implements Runnable{


	final MmcuClient outer;
	final BinaryType type;
	final String picturePath;

	CreatePageRunnable(MmcuClient outer, BinaryType type, String picturePath) {
		this.outer = outer;
		this.type = type;
		this.picturePath = picturePath;
	}

	@Override
	public void run() {
		Pages pages = outer.pageSets.get(type.value);
		if (pages == null) {
			pages = new Pages();
			outer.pageSets.put(type.value, pages);
		}
		final long now = outer.adjustTime(outer.baseTime);

		Page page = new Page();
		page.setId(now);
		// Every new page starts with layer 0 already present.
		page.subPages.put(0L, new SubPage(0L));
		page.setCreatorId(outer.userId);
		if (!TextUtils.isEmpty(picturePath)) {
			// the page views show the picture of content.url
			page.getContent().url = picturePath;
			page.setType(Page.PageType.PICTURE.getValue());
		} else {
			page.setType(Page.PageType.WHITEBOARD.getValue());
		}
		pages.pages.put(now, page);
		// total is recounted from the map, so a page whose id equals an existing one replaces it
		// without raising the count.
		pages.total = pages.pages.size();
		pages.currentPage = now;
		outer.postAddPage(page);
	}
}

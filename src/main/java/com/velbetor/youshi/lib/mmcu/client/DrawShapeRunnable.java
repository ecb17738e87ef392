/*
 * Adds one shape to a layer of a page, stamping it with a time-based id, and forwards the page set
 * with the page marked as not a key frame. If forwarding fails, the shape is taken back out, the
 * page becomes a key frame and it is redrawn.
 */
package com.velbetor.youshi.lib.mmcu.client;

import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.Pages;
import com.velbetor.youshi.lib.microclass.SubPage;
import com.velbetor.youshi.lib.microclass.shape.BaseDraw;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData.BinaryType;

class DrawShapeRunnable implements Runnable{

	final MmcuClient outer;
	final BinaryType type;
	final BaseDraw shape;
	final long pageId;
	final int layerId;

	DrawShapeRunnable(MmcuClient outer, BinaryType type, BaseDraw shape, long pageId, int layerId) {
		this.outer = outer;
		this.type = type;
		this.shape = shape;
		this.pageId = pageId;
		this.layerId = layerId;
	}


	@Override
	public void run() {
		Pages pages = outer.pageSets.get(type.value);
		if (pages != null) {
			// The adjusted time is both the shape's id and its key in the layer's lines map, so a
			// later removal by shape.id finds it.
			final long now = outer.adjustTime(outer.baseTime);
			shape.id = now;
			pages.currentPage = pageId;
			pages.key = false;
			Page thePage = pages.pages.get(pageId);
			if (thePage != null) {
				thePage.setKeyFrame(false);
				//改变当前层指定
				thePage.getContent().currentLayerId = layerId;
				// A missing layer is created on demand here.
				if (thePage.subPages.get(layerId) == null) {
					thePage.subPages.put(layerId, new SubPage(layerId));
				}
				//添加当前笔迹到对应的层
				thePage.subPages.get(layerId).lines.put(now, shape);
				//改变当前层的关键帧属性
				thePage.subPages.get(layerId).key = false;
				//同时设置本层的当前笔迹
				thePage.subPages.get(layerId).currentDraw = now;
				try {
					outer.forwardContent(type, pages.toXmlString());
				} catch (Exception e) {
					e.printStackTrace();
					//回收笔迹
					thePage.subPages.get(thePage.getContent().currentLayerId).lines.remove(now);
					thePage.setKeyFrame(true);
					//刷新图纸
					outer.postRedrawPage(thePage);
				}
			}
		}
	}
}

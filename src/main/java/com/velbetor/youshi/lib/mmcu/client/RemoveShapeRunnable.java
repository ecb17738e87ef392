/*
 * Removes one shape, found by its id, from a layer of a page and forwards the page set. Unlike
 * drawing, it marks the page and that layer as key frames and makes the layer the page's current
 * one.
 */
package com.velbetor.youshi.lib.mmcu.client;

import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.Pages;
import com.velbetor.youshi.lib.microclass.shape.BaseDraw;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData.BinaryType;

class RemoveShapeRunnable implements Runnable{

	final MmcuClient outer;
	final BinaryType type;
	final long pageId;
	final int layerId;
	final BaseDraw shape;

	RemoveShapeRunnable(MmcuClient outer, BinaryType type, long pageId, int layerId, BaseDraw shape) {
		this.outer = outer;
		this.type = type;
		this.pageId = pageId;
		this.layerId = layerId;
		this.shape = shape;
	}

	@Override
	public void run() {
		Pages pages = outer.pageSets.get(type.value);
		if (pages != null) {
			pages.key = false;//中断关键帧
			Page thePage = pages.pages.get(pageId);
			pages.currentPage = pageId;//设置当前页
			thePage.setKeyFrame(true);//指定老数据为关键帧
			//改变当前层指定
			thePage.getContent().currentLayerId = layerId;
			//属性指定到当前层
			thePage.subPages.get(layerId).key = true;
			//删除当前的图形
			if (thePage.subPages.get(layerId).lines != null && thePage.subPages.get(layerId).lines.get(shape.id) != null) {
				thePage.subPages.get(layerId).lines.remove(shape.id);
				try {
					//发送数据
					outer.forwardContent(type, pages.toXmlString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}
}

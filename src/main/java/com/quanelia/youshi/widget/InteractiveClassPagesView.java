/*
 * Stacks one InteractiveClassPageView per page in a frame layout and indexes them by binary type
 * and page id, so callers address a page by that pair. Visibility marks the current page: showPage
 * shows the matching view and hides the rest, and getCurrentPage and finishCurrentShape act on the
 * first visible one. Paint settings are kept as defaults for new pages and pushed to existing
 * ones. The shape listener is handed to each page when it is created.
 */
package com.quanelia.youshi.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.util.LongSparseArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.velbetor.youshi.lib.microclass.DrawingType;
import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.shape.BaseDraw;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData.BinaryType;

public class InteractiveClassPagesView extends FrameLayout {
	private static final String TAG = InteractiveClassPagesView.class.getSimpleName();

	// Page views grouped by binary type value, then keyed by page id
	private SparseArray pageMap = new SparseArray<LongSparseArray<InteractiveClassPageView>>();

	private ShapeEventListener drawListener;

	public float paintWidth = 3.0f;
	public int paintColor = Color.BLACK;
	public DrawingType paintType = DrawingType.HandDraw;

	public InteractiveClassPagesView(Context context) {
		this(context, null);
	}

	public InteractiveClassPagesView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public InteractiveClassPagesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// One inner array per binary type is created up front, so a lookup by a type's value
		// always finds an array.
		for (BinaryType type : BinaryType.values())
			pageMap.put(type.value, new LongSparseArray<InteractiveClassPageView>());
	}

	/**
	 * The page id becomes the view's classId, which showPage compares against. A new view starts
	 * visible, so more than one page can be visible until showPage runs.
	 */
	public InteractiveClassPageView addPage(BinaryType type, Page page) {
		Log.v(TAG, "添加一页:" + page.toString());
		InteractiveClassPageView pageView = new InteractiveClassPageView(getContext(), type, page.id, paintWidth, paintColor, paintType, drawListener);
		pageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		addView(pageView);
		pageView.showPage(page);
		((LongSparseArray<InteractiveClassPageView>) pageMap.get(type.value)).put(page.id, pageView);
		return pageView;
	}

	public void finishCurrentShape() {
		InteractiveClassPageView currentPage = getCurrentPage();
		if (currentPage != null) {
			currentPage.commitShape();
		}
	}

	/**
	 * addShape, refreshPage and redrawPage expect the page to have been added for that type,
	 * because the looked-up view is used without a null check.
	 */
	public void addShape(BinaryType type, Page page, BaseDraw shape) {
		Log.v(TAG, "添加一笔:" + page.toString());
		((LongSparseArray<InteractiveClassPageView>) pageMap.get(type.value)).get(page.id).addShape(shape);
	}

	public void showPage(BinaryType type, long pageId) {
		Log.v(TAG, "显示页:" + pageId);
		for (int i = 0; i < pageMap.size(); i++) {
			for (int j = 0; j < ((LongSparseArray<InteractiveClassPageView>) pageMap.valueAt(i)).size(); j++) {
				InteractiveClassPageView pageView = ((LongSparseArray<InteractiveClassPageView>) pageMap.valueAt(i)).valueAt(j);
				if (pageView.classId != pageId || pageView.type != type) {
					pageView.setVisibility(View.GONE);
				} else {
					pageView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public void removePage(BinaryType type, long pageId) {
		Log.v(TAG, "删除页:" + pageId);
		// Looked up before removal so the same view can then be detached from the layout.
		InteractiveClassPageView pageView = ((LongSparseArray<InteractiveClassPageView>) pageMap.get(type.value)).get(pageId);
		((LongSparseArray<InteractiveClassPageView>) pageMap.get(type.value)).remove(pageId);
		removeView(pageView);
	}

	public void refreshPage(BinaryType type, Page page) {
		Log.v(TAG, "刷新页:" + page.toString());
		((LongSparseArray<InteractiveClassPageView>) pageMap.get(type.value)).get(page.id).showPage(page);
	}

	public void redrawPage(BinaryType type, Page page) {
		Log.v(TAG, "重绘页:" + page.toString());
		((LongSparseArray<InteractiveClassPageView>) pageMap.get(type.value)).get(page.id).redrawShapes(page);
	}

	/**
	 * Returns the first visible view, in type-value then page-id order, or null when none is
	 * visible.
	 */
	public InteractiveClassPageView getCurrentPage() {
		for (int i = 0; i < pageMap.size(); i++) {
			for (int j = 0; j < ((LongSparseArray<InteractiveClassPageView>) pageMap.valueAt(i)).size(); j++) {
				InteractiveClassPageView pageView = ((LongSparseArray<InteractiveClassPageView>) pageMap.valueAt(i)).valueAt(j);
				if (pageView.getVisibility() == View.VISIBLE)
					return pageView;
			}
		}

		return null;
	}

	/**
	 * Only pages added after this call get the listener, since each page receives it in its
	 * constructor.
	 */
	public void setDrawListener(ShapeEventListener listener) {
		this.drawListener = listener;
	}

	public void setPaintColor(int color) {
		// Stored for pages created later and applied now to each existing page child; setPaintType
		// and setPaintWidth follow the same pattern.
		this.paintColor = color;
		for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);
			if (childView instanceof InteractiveClassPageView)
				((InteractiveClassPageView) childView).setPaintColor(color);
		}
	}

	public void setPaintType(DrawingType type) {
		this.paintType = type;
		for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);
			if (childView instanceof InteractiveClassPageView)
				((InteractiveClassPageView) childView).setPaintType(type);
		}
	}

	public void setPaintWidth(float width) {
		this.paintWidth = width;
		for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);
			if (childView instanceof InteractiveClassPageView)
				((InteractiveClassPageView) childView).setPaintWidth(width);
		}
	}

}

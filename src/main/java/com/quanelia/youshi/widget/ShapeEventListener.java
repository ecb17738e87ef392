package com.quanelia.youshi.widget;

import com.velbetor.youshi.lib.microclass.shape.BaseDraw;

/**
 * Drawing events of a page (by page id): a shape drawn, the last shape taken back (undo), and a change of
 * the shown sub-page index.
 */
public interface ShapeEventListener {

    void onShapeAdded(long pageId, int pageIndex, BaseDraw draw);

    void onShapeUpdated(long pageId, int pageIndex, BaseDraw draw);

    void onPageGroupChanged(long pageId, int pageIndex);

}

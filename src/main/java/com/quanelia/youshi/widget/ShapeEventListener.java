package com.quanelia.youshi.widget;

import com.velbetor.youshi.lib.microclass.shape.BaseDraw;

/**
 * Drawing events on a page at a play time; start carries no shape yet.
 */
public interface ShapeEventListener {

    void onShapeStart(long playTime, int pageIndex);

    void onShapeUpdate(long playTime, int pageIndex, BaseDraw draw);

    void onShapeEnd(long playTime, int pageIndex, BaseDraw draw);

}

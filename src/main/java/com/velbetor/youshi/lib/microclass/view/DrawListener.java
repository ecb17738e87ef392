package com.velbetor.youshi.lib.microclass.view;

import com.velbetor.youshi.lib.microclass.shape.BaseDraw;

/**
 * Told when the user has drawn a shape on a MicroClassRecordView (the finger is lifted). A non-zero return value becomes
 * the shape's id.
 */
public interface DrawListener {
    long onShapeDrawn(BaseDraw shape);
}

package com.quanelia.zenolib.microclass;

import android.graphics.Paint;

/** A filled rectangle that hides part of the page while it is visible. */
public class MaskStroke extends PageElement {

    private boolean visible = true;

    public MaskStroke() {
        super(DrawingType.MASK);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void copyStateFrom(PageElement src) {
        if (src instanceof MaskStroke) {
            visible = ((MaskStroke) src).visible;
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}

package com.quanelia.zenolib.microclass;

/** What the view holding movable images does when one of them is deleted or tapped. */
public interface TouchCallback {

    void removeView(CountTouchView view);

    void raiseView(CountTouchView view);

    /** The close icon of an image was tapped: the image goes away. */
    default void onDelete(CountTouchView view) {
        removeView(view);
    }

    /** The image was tapped: it moves one step up in the drawing order. */
    default void onClick(CountTouchView view) {
        raiseView(view);
    }
}

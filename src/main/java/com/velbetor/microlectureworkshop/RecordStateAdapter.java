/*
 * Callback for a confirm prompt. Confirming clears the draw view's drawing, and cancelling leaves
 * the canvas as it is.
 */
package com.velbetor.microlectureworkshop;

import com.velbetor.microlectureworkshop.pdflist.PromptListener;

class RecordStateAdapter implements PromptListener {
    final MicroClassesRecordActivity activity;

    RecordStateAdapter(MicroClassesRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancelled(int whichButton) {

    }

    @Override
    public void onConfirmed(int whichButton) {
        activity.getDrawView().clearDrawing();
    }
}

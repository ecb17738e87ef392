/*
 * Copies a page view's measured size into the page content, then adds the page to the meet
 * controller under the activity's current type.
 */
package com.quanelia.youshi;

import com.velbetor.youshi.lib.microclass.Page;
import com.quanelia.youshi.widget.InteractiveClassPageView;

class MeasurePageRunnable implements Runnable {
  final InteractiveClassActivity activity;
  final InteractiveClassPageView view;
  final Page page;

  MeasurePageRunnable(InteractiveClassActivity a, InteractiveClassPageView v, Page p) {
    this.activity = a;
    this.view = v;
    this.page = p;
  }

  @Override
  public void run() {
    // This must run after the view is measured; otherwise the page gets a size of 0 by 0.
    final int w = view.getMeasuredWidth();
    final int h = view.getMeasuredHeight();
    page.getContent().width = w;
    page.getContent().height = h;
    activity.meetController.addPage(activity.currentType, page);
  }
}
